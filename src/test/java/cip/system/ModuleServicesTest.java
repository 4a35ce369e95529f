/*
 * Tests the services of the started program that go through the queue manager of the "timermgr"
 * module: timers, named resources with prioritized reservations, and status messages sent to queue
 * endpoints. Each test first calls StartedProgram.start(), which starts the program only once, and
 * then takes the queue manager. Each test releases its endpoints or unregisters its resource in a
 * finally block, so the shared program is left as it was. Callbacks arrive on the queue's thread,
 * so the tests collect them in Vectors and poll them with waitForSize.
 */
package cip.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The module services of the started program: timers, named resources with reservations, queue endpoints. */
public class ModuleServicesTest {
    private QueueManager queue;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        queue = SystemManager.getModuleByShortName("timermgr").getQueueManager();
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts the exact size, so extra elements also fail
     * the test; the vector's contents become the failure message.
     */
    static void waitForSize(Vector v, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (v.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(v.toString(), size, v.size());
    }

    /** Records timer callbacks as "fired name" / "cancelled name". */
    static class TimerLog implements TimerListener {
        /**
         * Vector is synchronized, so the queue thread can add events while the test thread reads
         * the size.
         */
        final Vector events = new Vector();
        public void timerFired(Timer2 t) { events.addElement("fired " + t.timerName); }
        public void timerCanceled(Timer2 t) { events.addElement("cancelled " + t.timerName); }
    }

    /** Timers fire through their queue endpoint as often as asked, in time order; a cancelled one never fires. */
    @Test
    public void timerFiresAndIsCancelled() throws Exception {
        TimerLog log = new TimerLog();
        // The ManagerListener wraps the log, so timer callbacks made through this
        // TimerListener.family endpoint reach the log.
        QueueHandle handle = (QueueHandle) queue.createEndpoint(new ManagerListener(log), TimerListener.family);
        try {
            Timer2 twice = new Timer2(handle, 50, 2, "twice");
            Timer2 cancelled = new Timer2(handle, 150, 1, "cancelled");
            new Timer2(handle, 300, 1, "last");
            // Cancelling before the timer expires records "cancelled cancelled" at once, so it
            // comes first in the expected list, ahead of every firing.
            cancelled.cancel();
            assertFalse(cancelled.isRunning());
            // The four events are one cancel plus three firings, so the wait also covers "last" at
            // 300 ms.
            waitForSize(log.events, 4);
            assertEquals("[cancelled cancelled, fired twice, fired twice, fired last]", log.events.toString());
            assertFalse(twice.isRunning());
        } finally {
            queue.releaseEndpoint(handle);
        }
    }

    /** Records reservation callbacks; a preempted holder gives way as ConnectionListener asks. */
    static class Holder implements ConnectionListener {
        final Vector events = new Vector();
        public void reserved(Reservation r, Resource2 res) { events.addElement("reserved"); }
        public void released(Reservation r, Resource2 res) { events.addElement("released"); }
        public void cancelled(Reservation r, Resource2 res) { events.addElement("cancelled"); }
        public void activeChanged(Reservation r, Resource2 res, boolean revoked) {
            // Cancelling here lets the higher priority take over; after highRes is released, low's
            // reservation becomes current again and records a second "reserved".
            events.addElement("lost");
            r.cancel();
        }
    }

    /** A named resource grants a reservation, a higher priority takes it over (an equal one does not) and gives it back on release. */
    @Test
    public void reservationTakenOverByHigherPriority() {
        Resource2 resource = new Resource2("p21.test.resource", true);
        SystemManager.registerModule(resource);
        Holder low = new Holder(), equal = new Holder(), high = new Holder();
        Reservation lowRes, highRes;
        try {
            assertSame(resource, SystemManager.getModuleByName("p21.test.resource"));
            // A lower number is the higher priority: 1 takes over from 5, while a second 5 leaves
            // the current holder in place.
            lowRes = resource.reserve(low, 5);
            lowRes.setWanted(true);
            assertTrue(lowRes.isActive());

            resource.reserve(equal, 5).setWanted(true);
            assertSame(lowRes, resource.getCurrent());

            highRes = resource.reserve(high, 1);
            highRes.setWanted(true);
            assertTrue(highRes.isActive());
            assertFalse(lowRes.isActive());
            assertSame(highRes, resource.getCurrent());

            // After the release, the resource goes back to the waiting lowRes rather than to
            // equal's reservation of the same priority.
            highRes.release();
            assertSame(lowRes, resource.getCurrent());
        } finally {
            SystemManager.unregisterModule(resource);
        }
        assertNull(SystemManager.getModuleByName("p21.test.resource"));
        assertTrue(lowRes.isDetached());
        // Unregistering the resource gives "released" to low and to equal, which never held it;
        // high's own release adds nothing to its log.
        assertEquals("[reserved, lost, reserved, released]", low.events.toString());
        assertEquals("[released]", equal.events.toString());
        assertEquals("[reserved]", high.events.toString());
    }

    /** A message sent through a queue endpoint reaches its listener on the queue's thread; a released endpoint delivers nothing. */
    @Test
    public void messageReachesQueueEndpoint() throws Exception {
        final Vector got = new Vector();
        QueueKey listener = new QueueKey() {
            public void statusChanged(ComponentStatus status) {
                got.addElement(new Object[] { status, Thread.currentThread() });
            }
        };
        // Both endpoints share one listener, so an entry that arrives after the first endpoint is
        // released can only have come from the second.
        QueueProxy first = (QueueProxy) queue.createEndpoint(new QueueTask(listener), QueueKey.family);
        QueueProxy second = (QueueProxy) queue.createEndpoint(new QueueTask(listener), QueueKey.family);
        ComponentStatus one = new ComponentStatus(ResetState.NO_RESET, RunState.NORMAL, DhcpOption.DHCP_FAST, 1);
        ComponentStatus two = new ComponentStatus(ResetState.NO_RESET, RunState.NORMAL, DhcpOption.DHCP_FAST, 2);
        try {
            first.statusChanged(one);
            waitForSize(got, 1);
            Object[] delivered = (Object[]) got.elementAt(0);
            assertSame(one, delivered[0]);
            // Delivery happens on the queue's thread, not on the test thread that sent the
            // message.
            assertNotSame(Thread.currentThread(), delivered[1]);

            queue.releaseEndpoint(first);
            // The message sent after the release must be dropped: the wait asserts exactly two
            // entries, and the second one is two.
            first.statusChanged(one);
            second.statusChanged(two);
            waitForSize(got, 2);
            assertSame(two, ((Object[]) got.elementAt(1))[0]);
        } finally {
            queue.releaseEndpoint(first);
            queue.releaseEndpoint(second);
        }
    }
}

package cip.app;

import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Vector;

/**
 * Runs the focus requests of the application manager one after the other. A request is
 * finished when the handover is done: at once when no application has to yield, otherwise when
 * the manager cancels the request's timer on the yield, or when that timer fires because the
 * losing application did not yield in time.
 */
final class FocusQueue implements TimerListener {

    private final ApplicationManager manager;

    /** The requests waiting to run. */
    private final Vector pending = new Vector();

    /** The running request, {@code null} if none. */
    private FocusRequest current;

    /** Carries the timer callbacks to the manager's queue. */
    private QueueHandle queue;

    FocusQueue(ApplicationManager manager) {
        this.manager = manager;
        this.queue = (QueueHandle) manager.getQueueManager().createEndpoint(
                new ManagerListener(this), TimerListener.family);
    }

    /** Answers the running request, {@code null} if none. */
    FocusRequest getCurrent() {
        return current;
    }

    /** Adds a request; it runs at once when no other request is running. */
    void enqueue(FocusRequest request) {
        synchronized (manager.getLock()) {
            if (queue == null) {
                return;
            }
            pending.addElement(request);
            runNext();
        }
    }

    /** Runs waiting requests until one has to wait for a yield. */
    private void runNext() {
        while (current == null && !pending.isEmpty()) {
            current = (FocusRequest) pending.elementAt(0);
            pending.removeElementAt(0);
            current.execute(queue);
            if (current != null && !manager.isYieldPending()) {
                finish(current);
            }
        }
    }

    private void finish(FocusRequest request) {
        if (request == current) {
            Timer2 timer = request.getTimer();
            if (timer != null) {
                timer.disableCancelNotify();
                timer.cancel();
            }
            current = null;
        }
    }

    /** The deadline passed: the yield of the losing application is taken as given. */
    public void timerFired(Timer2 timer) {
        synchronized (manager.getLock()) {
            FocusRequest request = (FocusRequest) timer.getUserData();
            if (request == current) {
                manager.onYield(request.getLoser());
                finish(request);
                runNext();
            }
        }
    }

    /** The manager cancelled the timer on the yield: the request is done. */
    public void timerCanceled(Timer2 timer) {
        synchronized (manager.getLock()) {
            FocusRequest request = (FocusRequest) timer.getUserData();
            if (request == current) {
                current = null;
                runNext();
            }
        }
    }

    /** Drops all requests and releases the queue endpoint. */
    void shutDown() {
        synchronized (manager.getLock()) {
            pending.removeAllElements();
            if (current != null) {
                finish(current);
            }
            if (queue != null) {
                manager.getQueueManager().releaseEndpoint(queue);
                queue = null;
            }
        }
    }
}

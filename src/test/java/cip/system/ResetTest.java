package cip.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

/**
 * A reset request unloads the modules in reverse order, the native restart hook runs and the
 * program starts again.
 */
public class ResetTest {
    /** Records the order in which modules start and end their unload (UNLOADING, UNLOADED). */
    static class StopLog implements ModuleEventListener {
        final Vector stopped = new Vector();
        final Vector unloaded = new Vector();

        public void onModuleStop(SystemModule module) {
            stopped.addElement(module.getShortName());
        }

        public void onModuleError(SystemModule module) {
            unloaded.addElement(module.getShortName());
        }

        public void onModuleLoad(SystemModule module) { }
        public void onModuleUnload(SystemModule module) { }
        public void onModuleStart(SystemModule module) { }
    }

    private static Vector names(SystemModule[] modules) {
        Vector names = new Vector();
        for (int i = 0; i < modules.length; i++) {
            names.addElement(modules[i].getShortName());
        }
        return names;
    }

    /**
     * A remote reset (the call-control side's platformResetReq, a hard reset request) unloads
     * every module, last loaded first and each to its end; the restart hook starts the program
     * again with new instances of the same modules, back in state 3.
     */
    @Test
    public void remoteResetUnloadsInReverseOrderAndStartsAgain() throws Exception {
        StartedProgram.start();
        SystemModule[] old = SystemManager.getLoadedModules();
        StopLog log = new StopLog();
        Vector expected = new Vector();
        for (int i = old.length - 1; i >= 0; i--) {
            old[i].addListener(log);
            expected.addElement(old[i].getShortName());
        }

        File control = new File(System.getProperty("cc_adapter.control"));
        File events = new File(control.getPath() + ".log");
        long end = System.currentTimeMillis() + 30000;
        // the call-control side reads commands once it has registered its lines
        while (events.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        FileWriter w = new FileWriter(control, true);
        w.write("reset 1\n");
        w.close();
        while (SystemManager.getSystemState() == 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, StartedProgram.waitForState(3, 60000));

        assertEquals(expected, log.stopped);
        // an exception in an unload, or an onUnload that does not release the queue, leaves it out
        assertEquals(expected, log.unloaded);
        SystemModule[] now = SystemManager.getLoadedModules();
        assertEquals(names(old), names(now));
        assertNotSame(old[old.length - 1], now[now.length - 1]);
    }

    /**
     * A hard reset requested as soon as the program is up (as AutomationService does, through
     * the NetworkRefresher interface) still unloads and restarts: threads that wait for the start
     * to finish must end when they are shut down.
     */
    @Test
    public void resetRightAfterStartStartsAgain() throws Exception {
        StartedProgram.start();
        SystemModule input = SystemManager.getModuleByShortName("input");
        ((NetworkRefresher) SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class))
                .hardResetRequest2();
        long end = System.currentTimeMillis() + 30000;
        while (SystemManager.getModuleByShortName("input") == input && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, StartedProgram.waitForState(3, 60000));
        assertNotSame(input, SystemManager.getModuleByShortName("input"));
    }

    /**
     * A factory reset from the call control (its "reset 4") erases the kept configuration: the
     * kept file is deleted, and written again from the configuration downloaded after the restart.
     */
    @Test
    public void factoryResetErasesKeptConfiguration() throws Exception {
        StartedProgram.start();
        final File kept = new File(StartedProgram.dataFolder(), "flash/config/device.cnf.xml");
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return kept.isFile() && StartedProgram.log().length() > 0;
            }
        }, 30000));
        StartedProgram.tell("reset 4");
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !kept.exists();
            }
        }, 30000));
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return kept.isFile() && SystemManager.getSystemState() == 3;
            }
        }, 60000));
    }

    /**
     * A factory reset during a call unloads the call screen completely: once the program has
     * started again, the line key starts a new call on line 1.
     */
    @Test
    public void factoryResetDuringACallLeavesTheLineKeys() throws Exception {
        StartedProgram.start();
        StartedProgram.awaitLog(0, "registered 1 .*", 30000);
        int before = StartedProgram.log().length();
        StartedProgram.tell("incoming 1 4455 Rita");
        String id = StartedProgram.awaitLog(before, "state (\\d+) 1 3", 30000).group(1);
        UiDriver.push("Key:Line1");
        StartedProgram.awaitLog(before, "state " + id + " 1 5", 30000);
        // the call agent takes the request (its lines' properties go) before the call screen unloads, as it mostly does
        SystemManager.getModuleByShortName("callui").addListener(new StopLog() {
            public void onModuleStop(SystemModule module) {
                long end = System.currentTimeMillis() + 5000;
                while (SystemManager.getPropertyManager().propertyExists("device.callagent.lines.1")
                        && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        });
        StartedProgram.tell("reset 4");
        before += StartedProgram.awaitLog(before, "unregistered 1", 30000).end();
        StartedProgram.awaitLog(before, "registered 1 .*", 60000);
        assertEquals(3, StartedProgram.waitForState(3, 60000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Line1")));
        StartedProgram.awaitLog(before, "state \\d+ 1 0", 30000);
        UiDriver.push("Key:Speaker");
    }

    /** The sorted names of the message queue threads running now. */
    private static String queueThreads() {
        Vector names = new Vector();
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            String name = ((Thread) i.next()).getName();
            if (name.indexOf(" MQThread(") != -1) {
                names.addElement(name.substring(0, name.indexOf(" MQThread(")));
            }
        }
        Object[] sorted = names.toArray();
        Arrays.sort(sorted);
        return Arrays.asList(sorted).toString();
    }

    /**
     * After a hard reset the program runs the same message queue threads as before it: the
     * shared system queues and the queues of the web, TFTP and key-expansion modules end with the
     * unload.
     */
    @Test
    public void hardResetLeavesNoQueueThreads() throws Exception {
        StartedProgram.start();
        long end = System.currentTimeMillis() + 30000;
        while (StartedProgram.log().length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        final String before = queueThreads();
        SystemModule input = SystemManager.getModuleByShortName("input");
        StartedProgram.tell("reset 1");
        while (SystemManager.getModuleByShortName("input") == input && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, StartedProgram.waitForState(3, 60000));
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return queueThreads().equals(before);
            }
        }, 20000);
        assertEquals(before, queueThreads());
    }
}

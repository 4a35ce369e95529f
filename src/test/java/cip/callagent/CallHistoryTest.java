package cip.callagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** C4: placed and missed calls land in the call history properties (far side: the cc_adapter control file). */
public class CallHistoryTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
    }

    @After
    public void hangUp() throws Exception {
        tell("hangup");
        UiDriver.key(7, 7);
        Thread.sleep(300);
    }

    static void tell(String command) throws IOException {
        FileWriter w = new FileWriter(new File(System.getProperty("cc_adapter.control")), true);
        w.write(command + "\n");
        w.close();
    }

    /** The number of incoming calls that rang on line 1 (stand-in log lines "state <id> 1 3"). */
    private static int ringing() throws IOException {
        File f = new File(System.getProperty("cc_adapter.control") + ".log");
        int n = 0;
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            for (String l; (l = r.readLine()) != null;) {
                n += l.matches("state \\d+ 1 3") ? 1 : 0;
            }
            r.close();
        }
        return n;
    }

    private static CallHistoryProperty history(String name) {
        return (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    /** Waits until the history holds more than n entries and answers the number of its newest one. */
    private static String newest(final CallHistoryProperty h, final int n) throws Exception {
        assertTrue(h.getName() + " got no entry", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return h.size() > n;
            }
        }, 15000));
        return h.getLatest().getToNumber();
    }

    @Test
    public void placedCallIsLogged() throws Exception {
        CallHistoryProperty placed = history("device.calls.placed");
        int n = placed.size();
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        assertEquals("1234", newest(placed, n));
    }

    @Test
    public void unansweredIncomingCallIsMissed() throws Exception {
        CallHistoryProperty missed = history("device.calls.missed");
        int n = missed.size();
        final int rung = ringing();
        tell("incoming 1 5678 Far End");
        assertTrue("not ringing", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return ringing() > rung;
            }
        }, 10000));
        tell("hangup");
        assertEquals("5678", newest(missed, n));
    }
}

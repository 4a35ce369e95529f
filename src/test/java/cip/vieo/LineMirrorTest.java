package cip.vieo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cip.app.DemoApps;
import cip.callagent.CallState;
import cip.mmgr.VideoUnit;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Once the external video unit's link is up (it links up when the phone's mirror subscribes), the calls of the lines are mirrored to it (the
 * media manager is the LineCommands provider, the unit stand-in keeps what it gets); the unit
 * answers and hangs up a call and relays an event (a call agent state name) to the line. Far side: the cc_adapter control
 * file and its log (see cip.sipcc.SipCallTest).
 */
public class LineMirrorTest {
    private final File control = new File(System.getProperty("cc_adapter.control", "x"));
    private final VideoUnit unit = VideoUnit.connect();
    private int seen;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        seen = 0;
        await("registered 1 .*");
    }

    @After
    public void end() throws Exception {
        unit.linkDown();
        tell("hangup");
        DemoApps.release();
    }

    private void tell(String command) throws Exception {
        FileWriter w = new FileWriter(new File(System.getProperty("cc_adapter.control")), true);
        w.write(command + "\n");
        w.close();
    }

    /** Waits for a log line after those already matched; answers its groups. */
    private Matcher await(String regex) throws Exception {
        final Pattern p = Pattern.compile(regex);
        final Matcher[] m = new Matcher[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                File f = new File(System.getProperty("cc_adapter.control") + ".log");
                if (!f.exists()) {
                    return false;
                }
                BufferedReader r = new BufferedReader(new FileReader(f));
                try {
                    int n = 0;
                    for (String l; (l = r.readLine()) != null; n++) {
                        Matcher x = p.matcher(l);
                        if (n >= seen && x.matches()) {
                            m[0] = x;
                            seen = n + 1;
                            return true;
                        }
                    }
                } finally {
                    r.close();
                }
                return false;
            }
        }, 20000);
        assertNotNull("no log line " + regex, m[0]);
        return m[0];
    }

    @Test
    public void callsAreMirroredAndTheUnitAnswersHangsUpAndRelays() throws Exception {
        tell("incoming 1 5678 Far End");
        final int id = Integer.parseInt(await("state (\\d+) 1 3").group(1));
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return unit.getCallState(id) != null;
            }
        }, 5000);
        assertEquals("mirrored ringing call", CallState.RINGIN, unit.getCallState(id));
        assertNotNull("mirrored connection", unit.getCallConnection(id));
        unit.answer(id);
        await("state " + id + " 1 5");
        unit.hangUp(id);
        await("state " + id + " 1 1");
        unit.makeCall("OFF_HOOK"); // relayed to line 1: the line goes off hook
        await("state (\\d+) 1 0");
    }
}

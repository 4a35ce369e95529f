/*
 * Tests the phone's web server by driving whole calls through the running program: commands are
 * appended as lines to the control file named by the cc_adapter.control system property, and the
 * call side writes call states to a log beside it. Each test starts the program, waits for
 * registration or configuration, triggers a call or a key push, then polls Java/CallInfo<id> or
 * Java/LineInfo over Loopback until the expected text appears. Call ids come from the log, from
 * either ringing() or StartedProgram's log, and every call is hung up in a finally block so the
 * next test starts with an idle line.
 */
package cip.callagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The web server answers the call info of a call (CallInfo<id>) and the line info as XML. */
public class CallInfoServletTest {
    private static File control() {
        return new File(System.getProperty("cc_adapter.control"));
    }

    /**
     * Opens in append mode so earlier commands stay in the file, and closes on each call so the
     * line is flushed before the other side reads it.
     */
    private static void tell(String command) throws Exception {
        FileWriter w = new FileWriter(control(), true);
        w.write(command + "\n");
        w.close();
    }

    /** The call id of the last ringing call (state <id> 1 3) in the stand-in's log, or null. */
    private static String ringing() throws Exception {
        File f = new File(control().getPath() + ".log");
        String id = null;
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            Pattern p = Pattern.compile("state (\\d+) 1 3");
            // The loop reads to the end and keeps overwriting id, so the most recent ringing call
            // wins; for example, lines "state 4 1 3" then "state 9 1 3" give "9".
            for (String l; (l = r.readLine()) != null;) {
                Matcher m = p.matcher(l);
                // matches() needs the whole line to fit, so a line with extra text after the last
                // number is ignored.
                if (m.matches()) {
                    id = m.group(1);
                }
            }
            r.close();
        }
        return id;
    }

    /** Waits up to 10 s until the call info of the call holds the text (present) or no longer does; answers the last body. */
    private static String callInfo(final String id, final String text, final boolean present) throws Exception {
        // A one-element array lets the anonymous Check store the body, because a captured local
        // variable must be final.
        final String[] body = new String[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                body[0] = Loopback.get("Java/CallInfo" + id).body;
                // The test passes when the text's presence equals the wanted flag; with present
                // false, a body without the text ends the wait.
                return (body[0].indexOf(text) != -1) == present;
            }
        }, 10000);
        // The waitFor result is not checked, so after 10 s this returns whichever body was fetched
        // last.
        return body[0];
    }

    @Test
    public void callInfoAndLineInfoAreXml() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        tell("incoming 1 5678 Far End");
        try {
            assertTrue("no ringing call", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return ringing() != null;
                }
            }, 10000));
            // The servlet may not yet know the new call, so the number is awaited before the
            // single fetch that the assertions check.
            callInfo(ringing(), "<Number>5678</Number>", true);
            Loopback r = Loopback.get("Java/CallInfo" + ringing());
            assertEquals(r.body, 200, r.status);
            assertTrue(r.body, r.body.indexOf("<CiscoIPPhoneCallInfo>") != -1);
            assertTrue(r.body, r.body.indexOf("<CallId>" + ringing() + "</CallId>") != -1);
            assertTrue(r.body, r.body.indexOf("<Number>5678</Number>") != -1);
            r = Loopback.get("Java/LineInfo");
            assertEquals(r.body, 200, r.status);
            // (?s) lets . cross line breaks, so the Line element may sit on any line after the
            // root element.
            assertTrue(r.body, r.body.matches("(?s).*<CiscoIPPhoneLineInfo>.*<Line Index=\"\\d+\" Label=\"[^\"]*\".*"));
        } finally {
            tell("hangup");
            // Waiting for the CallId to vanish keeps the ended call from showing up in the next
            // test.
            if (ringing() != null) {
                callInfo(ringing(), "<CallId>", false);
            }
        }
    }

    /** A placed call, once connected, is reported with its state and no dialing status; line 1 has index 1. */
    @Test
    public void connectedCallAndItsLineAreReported() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        // Only log text written after this offset is searched, so a connected call from an earlier
        // test cannot match.
        final int before = StartedProgram.log().length();
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:5678")));
        String id = null;
        try {
            // The greedy leading .* makes group 1 the id of the last "state <id> 1 5" line; the \n
            // requires the line to end there.
            final Pattern connected = Pattern.compile("(?s).*state (\\d+) 1 5\n.*");
            assertTrue("no connected call", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return connected.matcher(StartedProgram.log().substring(before)).matches();
                }
            }, 15000));
            Matcher m = connected.matcher(StartedProgram.log().substring(before));
            m.matches();
            id = m.group(1);
            callInfo(id, "<State>CONNECTED</State>", true);
            // Awaited separately because the state and the empty status may reach the servlet at
            // different times.
            String body = callInfo(id, "<Status></Status>", true);
            assertTrue(body, body.indexOf("<State>CONNECTED</State><Direction>OUTGOING</Direction>") != -1);
            assertTrue(body, body.indexOf("<Status></Status>") != -1);
            Loopback r = Loopback.get("Java/LineInfo");
            assertTrue(r.body, r.body.indexOf("<Line Index=\"1\" ") != -1);
        } finally {
            tell("hangup");
            if (id != null) {
                callInfo(id, "<CallId>", false);
            }
        }
    }

    /** The icon state of line 1 in the line info. */
    private static String lineOneIcon() throws Exception {
        Matcher m = Pattern.compile("<Line Index=\"1\" [^>]*IconState=\"(\\d+)\"").matcher(Loopback.get("Java/LineInfo").body);
        return m.find() ? m.group(1) : null;
    }

    /** Line 1's icon state in the line info changes while a call rings on it and comes back once the call has ended. */
    @Test
    public void lineInfoFollowsTheLineState() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        // The icon state while idle is read before the call, as the value that must change and
        // later return.
        final String idle = lineOneIcon();
        final int before = StartedProgram.log().length();
        tell("incoming 1 5679 Far End");
        try {
            StartedProgram.awaitLog(before, "state \\d+ 1 3", 10000);
            assertTrue("icon state " + idle + " kept while ringing", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return !idle.equals(lineOneIcon());
                }
            }, 10000));
        } finally {
            // The hangup is sent in finally, but the check that the idle icon returns runs only if
            // the ringing checks passed.
            tell("hangup");
        }
        assertTrue("idle icon state not back", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return idle.equals(lineOneIcon());
            }
        }, 10000));
    }

    /** Line 1 with a held call and a second, connected call shows the held call once the second one has ended. */
    @Test
    public void lineInfoShowsTheHeldCallLeftOnTheLine() throws Exception {
        StartedProgram.start();
        StartedProgram.awaitLog(0, "registered 1 .*", 30000);
        final int before = StartedProgram.log().length();
        tell("incoming 1 5681 Far End");
        String first = StartedProgram.awaitLog(before, "state (\\d+) 1 3", 10000).group(1);
        try {
            // The first push must bring the log to "state <first> 1 5" and the second to "1 6",
            // leaving the first call held before the second arrives.
            UiDriver.push("Key:Soft1");
            StartedProgram.awaitLog(before, "state " + first + " 1 5", 10000);
            UiDriver.push("Key:Soft1");
            StartedProgram.awaitLog(before, "state " + first + " 1 6", 10000);
            // The second ringing call is searched from here, because searching from before would
            // find the first call's ringing line again.
            int held = StartedProgram.log().length();
            tell("incoming 1 5682 Far End");
            String second = StartedProgram.awaitLog(held, "state (\\d+) 1 3", 10000).group(1);
            UiDriver.push("Key:Soft1");
            StartedProgram.awaitLog(before, "state " + second + " 1 5", 10000);
            tell("hangup " + second);
            StartedProgram.awaitLog(before, "state " + second + " 1 1", 10000);
            assertTrue("held icon state", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    // LineInfo reports the icon state as the number of a CallState, so LOCALHOLD's
                    // id is compared as text.
                    return String.valueOf(CallState.LOCALHOLD.getId()).equals(lineOneIcon());
                }
            }, 5000));
        } finally {
            // Both hangups are sent, since a failure can leave either call up, and the wait for
            // the first call to reach state 1 confirms the line is clear.
            tell("hangup");
            tell("hangup " + first);
            StartedProgram.awaitLog(before, "state " + first + " 1 1", 10000);
        }
    }

    /** The line info lists the BLF key (button 9) and the Privacy key (button 11) with their types, and each line's ring. */
    @Test
    public void lineInfoListsEveryKeyWithItsRinger() throws Exception {
        StartedProgram.start();
        // The Privacy label shows up only once the key configuration has been applied, so its
        // presence marks the point at which the key lines can be checked.
        assertTrue("keys configured", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/LineInfo").body.indexOf("Label=\"Privacy\"") != -1;
            }
        }, 30000));
        String body = Loopback.get("Java/LineInfo").body;
        assertTrue(body, body.indexOf("<Line Index=\"9\" Label=\"Bob\" Type=\"21\"") != -1);
        assertTrue(body, body.indexOf("<Line Index=\"11\" Label=\"Privacy\" Type=\"19\"") != -1);
        assertTrue(body, body.matches("(?s).*<Line Index=\"1\" [^>]*Ringer=\"[^\"]+\".*"));
    }
}

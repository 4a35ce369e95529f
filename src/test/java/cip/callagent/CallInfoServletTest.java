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

/** G5: the web server answers the call info of a call (CallInfo<id>) and the line info as XML. */
public class CallInfoServletTest {
    private static File control() {
        return new File(System.getProperty("cc_adapter.control"));
    }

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
            for (String l; (l = r.readLine()) != null;) {
                Matcher m = p.matcher(l);
                if (m.matches()) {
                    id = m.group(1);
                }
            }
            r.close();
        }
        return id;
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
            Loopback r = Loopback.get("Java/CallInfo" + ringing());
            assertEquals(r.body, 200, r.status);
            assertTrue(r.body, r.body.indexOf("<CiscoIPPhoneCallInfo>") != -1);
            assertTrue(r.body, r.body.indexOf("<CallId>" + ringing() + "</CallId>") != -1);
            assertTrue(r.body, r.body.indexOf("<Number>5678</Number>") != -1);
            r = Loopback.get("Java/LineInfo");
            assertEquals(r.body, 200, r.status);
            assertTrue(r.body, r.body.matches("(?s).*<CiscoIPPhoneLineInfo>.*<Line Index=\"\\d+\" Label=\"[^\"]*\".*"));
        } finally {
            tell("hangup");
        }
    }
}

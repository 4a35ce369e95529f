package cip.sipcc;

import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

/** An XML request over call signalling (the stand-in's uiXsiReq) is run and answered through ccXsiResponse. */
public class XsiOverSipTest {
    private static File control() {
        return new File(System.getProperty("cc_adapter.control"));
    }

    /** The first xsi-response line of the stand-in's log, or null. */
    private static String response() throws Exception {
        File f = new File(control().getPath() + ".log");
        String found = null;
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            // The loop ends at the first xsi-response line, because found is then non-null, so
            // later responses in the same log are never looked at.
            for (String l; found == null && (l = r.readLine()) != null;) {
                found = l.startsWith("xsi-response ") ? l : null;
            }
            r.close();
        }
        return found;
    }

    @Test
    public void executeOverSignallingIsAnswered() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
        // Opened in append mode so earlier commands stay in the file and this one is added as a
        // new line.
        FileWriter w = new FileWriter(control(), true);
        w.write("xsi <CiscoIPPhoneExecute><ExecuteItem URL=\"NoSuchScheme:x\"/></CiscoIPPhoneExecute>\n");
        w.close();
        assertTrue("no xsi-response", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return response() != null;
            }
        }, 10000));
        // The wait keeps no value, so the log is read again here, and the same first xsi-response
        // line is checked.
        String r = response();
        assertTrue(r, r.indexOf("<CiscoIPPhoneResponse>") != -1);
        assertTrue(r, r.indexOf("Status=\"6\"") != -1 && r.indexOf("URL=\"NoSuchScheme:x\"") != -1);
    }
}

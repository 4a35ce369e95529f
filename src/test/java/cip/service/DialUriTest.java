package cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/** C3: a Dial: push places a call through the call agent and the SIP stand-in (its control log). */
public class DialUriTest {
    private static File control() {
        return new File(System.getProperty("cc_adapter.control"));
    }

    private static String log() throws IOException {
        File f = new File(control().getPath() + ".log");
        StringBuffer b = new StringBuffer();
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            for (String l; (l = r.readLine()) != null;) {
                b.append(l).append('\n');
            }
            r.close();
        }
        return b.toString();
    }

    @After
    public void hangUp() throws Exception {
        FileWriter w = new FileWriter(control(), true);
        w.write("hangup\n");
        w.close();
        UiDriver.key(7, 7);
        Thread.sleep(300);
    }

    @Test
    public void dialPushPlacesCall() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 10000));
        final int before = log().length();
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        assertTrue(log().substring(before), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return log().substring(before).matches("(?s).*\\ndial \\d+ 1234\\n.*|dial \\d+ 1234\\n.*");
            }
        }, 10000));
    }

    /** A Dial: URI with a non-numeric second field is refused with code 1 (Invalid URI). */
    @Test
    public void dialPushWithoutNumberIsRefused() throws Exception {
        StartedProgram.start();
        assertEquals(1, UiDriver.status(UiDriver.push("Dial:1234:x")));
    }
}

package cip.appstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.http.Loopback;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** A Status object pushed to the phone's CGI puts its text and timer in the status area. */
public class StatusPushTest {
    @Before
    public void start() throws Exception {
        if (System.getProperty("cip.http.port") == null) {
            // a port of its own, so that programs started by other test runs do not answer
            java.net.ServerSocket s = new java.net.ServerSocket(0);
            System.setProperty("cip.http.port", String.valueOf(s.getLocalPort()));
            s.close();
        }
        StartedProgram.start();
    }

    @Test
    public void statusObjectShowsTextWithItsTimer() throws Exception {
        final AppStatus status = (AppStatus) SystemManager.getModuleByShortName("appstatus");
        Loopback r = Loopback.post("Execute", "<CiscoIPPhoneStatus><Text>Demo status</Text><Timer>30</Timer>"
            + "</CiscoIPPhoneStatus>", null);
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.indexOf("SUCCESS") != -1);
        // the item names the pushed object, not a class of the program
        assertTrue(r.body, r.body.indexOf("URL=\"CiscoIPPhoneStatus\"") != -1);
        assertTrue("status text shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "Demo status".equals(status.getText2());
            }
        }, 5000));
        assertEquals(30, status.getTimer2());
        // Init:AppStatus takes the status away
        assertEquals(0, UiDriver.status(UiDriver.push("Init:AppStatus")));
        assertEquals(null, status.getResult());
    }

    @Test
    public void aNewStatusReplacesTheLast() throws Exception {
        final AppStatus status = (AppStatus) SystemManager.getModuleByShortName("appstatus");
        Loopback.post("Execute", "<CiscoIPPhoneStatus><Text>MMMMMMMMMMMMMMMM</Text><Timer>30</Timer>"
            + "</CiscoIPPhoneStatus>", null);
        Loopback.post("Execute", "<CiscoIPPhoneStatus><Text>I</Text><Timer>30</Timer></CiscoIPPhoneStatus>", null);
        assertTrue("second text shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return "I".equals(status.getText2());
            }
        }, 5000));
        Thread.sleep(1500);
        // the short text stands at the right: no glyph of the long one is left at the left
        Rect left = new Rect(4, 4, Skin.callViewBounds.getWidth() / 2, Skin.callViewBounds.getHeight() - 8);
        int[] pixels = Skin.statusWindow.getSurface().readPixels(left);
        for (int i = 0; i < pixels.length; i++) {
            assertTrue("old text at " + i, pixels[i] != 0xFF000000);
        }
    }
}

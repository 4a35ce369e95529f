package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** GET /CGI/Java/ModeInfo answers the focused application's screen (status, notification, title, fields) as XML. */
public class ModeInfoTest {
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
    public void modeInfoShowsTheFocusedApplicationAndNotification() throws Exception {
        final Application settings = (Application) SystemManager.getModuleByShortName("settings");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        assertTrue("settings focused", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.isActive() && settings.isInFocus();
            }
        }, 5000));
        MessageService messages = (MessageService) SystemManager.getModuleForClass(MessageService.class)
            .getInterface(MessageService.class);
        Notification note = new Notification("Demo mode note", 1);
        messages.post(note);
        try {
            Loopback r = Loopback.get("Java/ModeInfo");
            assertEquals(r.body, 200, r.status);
            assertTrue(r.body, r.body.indexOf("<Notify>Demo mode note</Notify>") != -1);
            assertTrue(r.body, r.body.indexOf("Settings</PlaneTitle>") != -1);
            assertTrue(r.body, r.body.indexOf("<Field Index=\"0\" Name=\"Select\"") != -1);
        } finally {
            messages.remove(note);
        }
    }
}

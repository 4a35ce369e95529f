package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.http.Loopback;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.UiDriver;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** G6: GET /CGI/Java/ModeInfo answers the focused application's screen (status, notification, title, fields) as XML. */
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
            assertTrue(r.body, r.body.indexOf("<Field Index=\"0\" Name=\"Exit\"") != -1);
        } finally {
            messages.remove(note);
        }
    }

    /** G6: a focused application that leaves the answer to the base class (a demo) gets its status and soft keys. */
    @Test
    public void modeInfoAnswersForAFocusedDemoApplication() throws Exception {
        final Application demo = new TestApp$Counter();
        // loaded as the start loads a listed module: preload, then load
        Method preload = SystemModule.class.getDeclaredMethod("preload", int.class, String.class, String.class);
        Method load = SystemModule.class.getDeclaredMethod("load");
        preload.setAccessible(true);
        load.setAccessible(true);
        assertTrue((Boolean) preload.invoke(demo, SystemManager.getLoadedModules().length + 100, "counter", "Counter"));
        assertTrue((Boolean) load.invoke(demo));
        try {
            demo.raise();
            assertTrue("demo focused", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return demo.isInFocus();
                }
            }, 5000));
            Loopback r = Loopback.get("Java/ModeInfo");
            assertEquals(r.body, 200, r.status);
            assertTrue(r.body, r.body.indexOf("<Status>Watch me count...</Status>") != -1);
            assertTrue(r.body, r.body.indexOf("<Field Index=\"0\" Name=\"One\"") != -1);
        } finally {
            demo.unload();
        }
    }
}

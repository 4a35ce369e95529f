/*
 * Each test starts the program, holds the demo applications and looks up the Settings module by
 * its short name. It then sends the key twice and waits after each press for the state that press
 * should give. The first test sends a raw key event and the second a push command. waitActive
 * polls up to 5000 ms for that state. After each test the demo applications are released, and
 * Settings gets an Init:Settings push only if it is still active.
 */
package cip.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Settings app key (input type 4, value 5) or its Key:Settings push toggles the Settings application. */
public class AppKeyTest {
    private Application settings;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        settings = (Application) SystemManager.getModuleByShortName("settings");
    }

    @After
    public void close() throws Exception {
        DemoApps.release();
        // Settings is left active only when a test fails between its two presses, so only then is
        // the extra push sent.
        if (settings.isActive()) {
            UiDriver.push("Init:Settings");
        }
    }

    private boolean waitActive(final boolean active) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                // Focus is checked only when waiting for Settings to open; when waiting for it to
                // close, an inactive application passes whatever has focus.
                return settings.isActive() == active && (!active || settings.isInFocus());
            }
        }, 5000);
    }

    @Test
    public void settingsKeyOpensSettingsAndSecondPressClosesIt() throws Exception {
        UiDriver.key(4, 5);
        // The message names the focused application, so a failure shows what took the focus
        // instead of Settings.
        assertTrue("settings opened and focused; focused: " + SystemManager.getApplicationManager().getFocusedApplication(), waitActive(true));
        UiDriver.key(4, 5);
        assertTrue("settings closed", waitActive(false));
    }

    @Test
    public void settingsKeyPushTogglesSettings() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        assertTrue("settings opened and focused; focused: " + SystemManager.getApplicationManager().getFocusedApplication(), waitActive(true));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        assertTrue("settings closed", waitActive(false));
    }
}

package cip.setg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.comp.ValueComponentApi;
import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.ItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * E1/E4: the Settings app in the started program. Keys come through the input stand-in
 * (keypad type 1: * = 10, # = 12); navigation and soft keys as Key: pushes.
 * The SIP profile sets the admin password "changeme"; settings start locked.
 */
public class SettingsTest {
    private Application settings;

    @Before
    public void open() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        settings = (Application) SystemManager.getModuleByShortName("settings");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Settings")));
        assertTrue("settings opened and focused; focused: " + SystemManager.getApplicationManager().getFocusedApplication(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.isInFocus();
            }
        }, 5000));
    }

    @After
    public void close() throws Exception {
        lock().setValue(true);
        UiDriver.push("Init:Settings");
        DemoApps.release();
    }

    private static BooleanProperty lock() {
        return (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
    }

    private ComponentModel front() {
        return ((ComponentApplication) settings).overview.group.getFrontModel();
    }

    private boolean waitFront(final Class type) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return type.isInstance(front());
            }
        }, 3000);
    }

    private boolean waitLock(final boolean locked) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return lock().getValue() == locked;
            }
        }, 3000);
    }

    private static void typeStarStarPound() {
        UiDriver.key(1, 10);
        UiDriver.key(1, 10);
        UiDriver.key(1, 12);
    }

    /** E1: the Settings key opens the main menu: user preferences, device configuration, model information, status, security. */
    @Test
    public void settingsKeyOpensMainMenu() throws Exception {
        assertTrue(front().getClass().getName(), waitFront(RestrictedSettingsFeature.class));
        assertTrue(front().getTitle(), front().getTitle().endsWith("Settings"));
        assertEquals(5, ((ListForm) front()).getList().size());
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavDwn")));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavSelect")));
        assertTrue("device configuration opened", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !(front() instanceof RestrictedSettingsFeature) && front().getTitle() != null
                    && front().getParent() != null;
            }
        }, 3000));
    }

}

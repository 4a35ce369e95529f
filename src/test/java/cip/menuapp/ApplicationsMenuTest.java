package cip.menuapp;

import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.props.Property;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** B6: the Applications key (input 14) opens the Applications menu; its Settings entry launches Key:Settings. */
public class ApplicationsMenuTest {
    private Application menu;
    private Application settings;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        // the downloaded configuration closes the applications while it is applied: start after it
        assertTrue(StartedProgram.waitForConfig(30000));
        menu = (Application) SystemManager.getModuleByShortName("menuapp");
        settings = (Application) SystemManager.getModuleByShortName("settings");
        DemoApps.hold();
    }

    @After
    public void releaseDemoApp() {
        DemoApps.release();
    }

    @Test
    public void applicationsKeyOpensTheMenuAndItsSettingsEntryOpensSettings() throws Exception {
        UiDriver.key(14, 1);
        assertTrue("menu opened and focused, its 5 entries listed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel front = ((ComponentApplication) menu).overview.group.getFrontModel();
                return menu.isActive() && menu.isInFocus() && front instanceof MainMenuModel
                    && ((MainMenuModel) front).getList().size() == 5;
            }
        }, 5000));
        // down twice to the third entry (Settings), then Select on the navigation keys (the menu sets new soft keys
        // on every move: a Select soft key pressed right after a move can meet the bar while it is replaced)
        UiDriver.key(2, 2);
        UiDriver.key(2, 2);
        UiDriver.key(2, 9);
        assertTrue("settings opened", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return settings.isActive() && settings.isInFocus();
            }
        }, 5000));
        // the menu page closed as Settings took the focus: the menu closed with it, nothing empty comes back
        UiDriver.push("Init:Settings");
        assertTrue("settings and the menu closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !settings.isActive() && !menu.isActive() && !menu.isInFocus();
            }
        }, 5000));
    }
}

package cip.menuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.http.Loopback;
import cip.props.Property;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.AppRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Applications key (input 14) opens the Applications menu; its Settings entry launches Key:Settings. */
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

    /**
     * Settings left open under a call that rang and ended: the Applications key raises the menu and then Settings in
     * front of it, both open; Back in Settings shows the menu again with its 5 entries.
     */
    @Test
    public void applicationsKeyAfterACallOverSettingsRaisesSettingsInFrontOfTheMenu() throws Exception {
        backAfterTheApplicationsKeyOverACall(settings, "Settings");
    }

    /** The same with Services: Back at its root page closes it as a normal close and the menu comes back. */
    @Test
    public void applicationsKeyAfterACallOverServicesBringsTheMenuBackOnBack() throws Exception {
        Application services = (Application) SystemManager.getModuleByShortName("services");
        backAfterTheApplicationsKeyOverACall(services, "Services");
    }

    private void backAfterTheApplicationsKeyOverACall(final Application app, String name) throws Exception {
        UiDriver.push("Key:" + name);
        try {
            assertTrue("application opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isActive() && app.isInFocus();
                }
            }, 5000));
            int since = StartedProgram.log().length();
            StartedProgram.tell("incoming 1 5555 Ann");
            String id = StartedProgram.awaitLog(since, "state (\\d+) 1 3", 10000).group(1);
            StartedProgram.tell("hangup " + id);
            StartedProgram.awaitLog(since, "state " + id + " 1 1", 10000);
            assertTrue("the idle page in front, the application open behind it", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Line</Status>") != -1 && app.isActive();
                }
            }, 10000));
            UiDriver.key(14, 1);
            assertTrue("the application in front of the open menu", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isActive() && app.isInFocus() && menu.isActive();
                }
            }, 5000));
            UiDriver.push("Key:Soft3");
            assertTrue("the menu drawn whole after Back", selected(0));
            assertFalse("the menu stays open", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !menu.isActive();
                }
            }, 2000));
        } finally {
            UiDriver.push("Init:Applications");
            UiDriver.push("Init:" + name);
        }
    }

    /** After a soft restart (the program started again in the same process) the same steps bring Settings back as after a fresh start. */
    @Test
    public void applicationsKeyAfterASoftRestartRaisesSettingsLeftUnderACall() throws Exception {
        assertEquals(3, StartedProgram.reset());
        start();
        applicationsKeyAfterACallOverSettingsRaisesSettingsInFrontOfTheMenu();
    }

    /** The list scrolls to the fifth entry (Help) and the menu stays open; Select there opens the help. */
    @Test
    public void fifthEntryIsReachedAndOpensHelp() throws Exception {
        UiDriver.key(14, 1);
        assertTrue("menu open", selected(0));
        for (int i = 0; i < 4; i++) {
            UiDriver.key(2, 2);
        }
        assertTrue("menu still open, its fifth entry selected", selected(4));
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            UiDriver.key(2, 9);
            assertTrue("help opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return console.toString().indexOf("native help opened") != -1;
                }
            }, 5000));
        } finally {
            System.setOut(old);
            UiDriver.push("Init:Applications");
        }
    }

    /** Waits until the menu is in focus and in front with its 5 entries, the one at index selected. */
    private boolean selected(final int index) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel front = ((ComponentApplication) menu).overview.group.getFrontModel();
                return menu.isInFocus() && front instanceof MainMenuModel && ((MainMenuModel) front).getList().size() == 5
                    && ((AppRequest) ((MainMenuModel) front).getListItem(index)).getComponent().isInitialized();
            }
        }, 5000);
    }
}

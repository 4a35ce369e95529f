/*
 * Drives the running program through UiDriver pushes, key events and StartedProgram commands, then
 * checks Directories' front page, focus and status line by polling with waitFor. Each test starts
 * the program and holds the demo apps, releasing them in a finally block. Most tests also call
 * close, so the next test opens a new menu. Tests that change a property (the directories URL or
 * the phone services) save the old value first and restore it in the finally. front returns the
 * model shown in front, or null while Directories has no overview group.
 */
package calls.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Application;
import cip.app.ApplicationListener;
import cip.app.FireboxApplicationManager;
import cip.app.MessageService;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.cfg.XmlServicesObject;
import cip.g3.display.Skin;
import cip.http.Loopback;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;
import cip.ui.view.AppRequest;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParserFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** The Directories key opens the Directories application with its menu (missed, received, placed calls); Init:Directories closes it. */
public class DirectoriesTest {
    /**
     * A push status of 0 is the answer the tests expect on success; an unknown entry gets 1 in
     * contextDirectoriesAnswers.
     */
    @Test
    public void directoriesKeyShowsCallHistoryMenu() throws Exception {
        StartedProgram.start();
        // Paired with DemoApps.release in the finally, so the hold is lifted even when an
        // assertion fails.
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            // The failure message names the focused application, so a failure shows which
            // application took the focus instead.
            assertTrue("menu shown; focused: " + SystemManager.getApplicationManager().getFocusedApplication(),
                UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() {
                        ComponentModel m = front(app);
                        return app.isInFocus() && m instanceof DirMenuModel && ((ListForm) m).getList().size() == 3;
                    }
                }, 5000));
            // Init:Directories is the command that closes Directories, here and in close.
            assertEquals(0, UiDriver.status(UiDriver.push("Init:Directories")));
            assertTrue("closed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !app.isInFocus();
                }
            }, 3000));
        } finally {
            DemoApps.release();
        }
    }

    /** Back from a call history brings the menu back with that history highlighted and the menu's soft keys. */
    @Test
    public void backFromAHistoryKeepsTheMenuKeys() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        try {
            // opening again shows a new menu page
            final ComponentModel last = front(app);
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            // the keys are pressed once the menu, shown in front, takes the navigation keys
            assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel m = front(app);
                    return app.isInFocus() && m instanceof DirMenuModel && m != last && ((ListForm) m).getList().size() == 3
                        && UiDriver.takesNavigationKeys(m);
                }
            }, 5000));
            // These two key events must move from the menu into a history page. The later check
            // expects the row at index 1 to be the one whose component was initialized.
            UiDriver.key(2, 2);
            UiDriver.key(2, 9);
            assertTrue("history shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app) != null && !(front(app) instanceof DirMenuModel);
                }
            }, 10000));
            // Soft3 serves as Back on the history page. The checks below look for the menu page
            // again.
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft3")));
            assertTrue("menu back, Received Calls highlighted, Select shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel m = front(app);
                    // A non-null first dynamic feature marks the menu's soft keys as restored. An
                    // initialized component at row 1 marks the history that was opened before.
                    return m instanceof DirMenuModel && m.getDynamicFeatures()[0] != null
                        && ((AppRequest) ((ListForm) m).getListItem(1)).getComponent().isInitialized();
                }
            }, 5000));
        } finally {
            // close runs before release, so Directories has left the focus before the next test
            // starts.
            close(app);
            DemoApps.release();
        }
    }

    /** With a directories URL (a menu of the XML server stand-in) the menu keeps the three call histories and adds the URL's entries; a menu pushed over it acts on its own rows. */
    @Test
    public void directoriesUrlKeepsCallHistories() throws Exception {
        StartedProgram.start();
        // Waits up to 15 s for the configuration to be processed before the directories URL
        // property is read and changed.
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");
        String oldUrl = url.getValue();
        // The port comes from the system property cip.xsi.port, or 8081 if it is unset. The 5 rows
        // expected below are the 3 histories plus the 2 entries of menu.xml.
        url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/menu.xml");
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            // The result is kept and asserted afterwards, so the failure message can report the
            // page actually in front and its row count.
            boolean listed = UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel m = front(app);
                    return m instanceof DirMenuModel && ((ListForm) m).getList().size() == 5;
                }
            }, 10000);
            ComponentModel m = front(app);
            assertTrue("histories and the URL's two entries listed; front: " + m + (m instanceof ListForm ? " rows " + ((ListForm) m).getList().size() : ""), listed);
            // a Menu pushed over it shows its own two entries alone
            Loopback.post("Execute", new String(Files.readAllBytes(new File(System.getProperty("cip.xsi.dir"), "menu.xml").toPath()), "UTF-8"), null);
            // The same menu.xml, read from the cip.xsi.dir directory, is posted as an Execute
            // request. The menu then in front must hold only its own 2 rows, not the 3 histories.
            assertTrue("pushed menu alone", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app) instanceof DirMenuModel && ((ListForm) front(app)).getList().size() == 2;
                }
            }, 10000));
            // and its first row acts as its own: Select dials its number
            int before = StartedProgram.log().length();
            // before marks the current log length, so awaitLog matches only a dial line written
            // after Soft1 is pressed.
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            StartedProgram.awaitLog(before, "dial \\d+ 1000", 15000);
        } finally {
            // Hangs up the call that Select started, then waits for the call agent to report 0
            // calls, so later tests begin with no call up.
            StartedProgram.tell("hangup");
            UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return cip.callagent.CallAgent.getInstance().getCallCount() == 0;
                }
            }, 10000);
            // The URL is restored in the finally, so later tests see the original value even after
            // a failure.
            url.setValue(oldUrl);
            close(app);
            DemoApps.release();
        }
    }

    /**
     * A directories URL that serves broken XML (an unclosed element) leaves the three call histories and puts
     * "XML Error [1]" on the status line, as Services does. Opened again, Directories keeps the focus while it
     * opens: the menu of the last opening was built first and its replacement sent the focus to the call screen
     * and back, and each pass took the status message away (how soon depends on when the page's answer comes).
     */
    @Test
    public void brokenDirectoriesPageShowsXmlError() throws Exception {
        StartedProgram.start();
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        // The status line module. errorShown accepts the message as either its title or its hint.
        final MessageService status = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        final UiDriver.Check errorShown = new UiDriver.Check() {
            public boolean ok() {
                return "XML Error [1]".equals(status.getTitle()) || "XML Error [1]".equals(status.getHint());
            }
        };
        // Collects the entries that UiDriver.recordFocus records. The loop compares each one to
        // Directories' environment, and the vector is emptied at the start of each opening.
        final Vector gained = new Vector();
        FireboxApplicationManager manager = (FireboxApplicationManager) SystemManager.getApplicationManager();
        StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");
        String oldUrl = url.getValue();
        url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/malformed.xml");
        // The listener is detached with removeAppMessage in the finally.
        ApplicationListener focus = UiDriver.recordFocus(gained);
        try {
            // Repeated three times because on the later openings a menu from the previous opening
            // already exists, which is the case the javadoc describes.
            for (int opening = 1; opening <= 3; opening++) {
                gained.removeAllElements();
                assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
                assertTrue("opening " + opening + ": XML Error [1] shown", UiDriver.waitFor(errorShown, 10000));
                // Checking again 1 s later, still inside that 3 s window, catches a focus
                // round-trip that would have cleared the message early.
                Thread.sleep(1000); // the message shows for 3 s
                ComponentModel m = front(app);
                assertTrue("opening " + opening + ": XML Error [1] still shown; status: " + status.getTitle() + " / " + status.getHint(), errorShown.ok());
                assertTrue("opening " + opening + ": in focus with the three histories; front: " + m,
                    app.isInFocus() && m instanceof DirMenuModel && ((ListForm) m).getList().size() == 3);
                // Any focus gain recorded during this opening that is not Directories' own
                // environment fails the test here.
                for (int i = 0; i < gained.size(); i++) {
                    assertEquals("opening " + opening + ": focus passed to " + gained.elementAt(i), app.getEnvironment(), gained.elementAt(i));
                }
                close(app);
                // the screen that takes the focus is told so only after Directories has left it: that hand-over is
                // this opening's, so the next opening counts its own alone
                assertTrue("opening " + opening + ": focus passed on", UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() {
                        return gained.size() > 0 && gained.lastElement() != app.getEnvironment();
                    }
                }, 5000));
            }
        } finally {
            // Runs first in the finally, so the focus listener stops recording before close hands
            // the focus on.
            manager.removeAppMessage(focus);
            url.setValue(oldUrl);
            close(app);
            DemoApps.release();
        }
    }

    /** After "XML Error [1]" of a broken directories URL the menu keeps its own soft keys: Select opens the highlighted history. */
    @Test
    public void menuKeysActAfterXmlError() throws Exception {
        StartedProgram.start();
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        final MessageService status = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
        StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");
        String oldUrl = url.getValue();
        url.setValue("http://localhost:" + Integer.getInteger("cip.xsi.port", 8081) + "/malformed.xml");
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            // Both conditions must hold at once: the error is shown, and the menu is in front
            // taking navigation keys, so Soft1 below reaches the menu rather than something else.
            assertTrue("XML Error [1] over the menu", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ("XML Error [1]".equals(status.getTitle()) || "XML Error [1]".equals(status.getHint()))
                        && front(app) instanceof DirMenuModel && UiDriver.takesNavigationKeys(front(app));
                }
            }, 10000));
            // Soft1 acts as Select on the highlighted row. The check only requires that a page
            // other than the menu comes to the front.
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            assertTrue("Missed Calls opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app) != null && !(front(app) instanceof DirMenuModel);
                }
            }, 10000));
        } finally {
            url.setValue(oldUrl);
            close(app);
            DemoApps.release();
        }
    }

    /** With a directory service provisioned (provisioning 2), the three call histories stay first and the service follows. */
    @Test
    public void directoryServiceKeepsCallHistories() throws Exception {
        StartedProgram.start();
        assertTrue("config processed", StartedProgram.waitForConfig(15000));
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        XmlProperty services = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        // The parsed document is kept, so the finally can put the original services back.
        XmlDocument oldServices = services.getParsedItem();
        // Binds the root element phoneServices to XmlServicesObject and parses an inline document
        // that has provisioning 2 and one directory service.
        services.setValue(XmlParserFactory.createParser(new XmlObjectBinding("phoneServices", XmlServicesObject.class)).parse(
            "<phoneServices><provisioning>2</provisioning><phoneService type=\"1\" category=\"0\"><name>Company directory</name>"
                + "<url>http://localhost:8081/directory.xml</url><vendor></vendor><version></version></phoneService></phoneServices>", true));
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("histories then the service listed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel m = front(app);
                    // Four rows: the three histories plus the one service. Row 0's request data is
                    // checked to show that the histories come first.
                    return m instanceof DirMenuModel && ((ListForm) m).getList().size() == 4
                        && "Application:Cisco/MissedCalls".equals(((AppRequest) ((ListForm) m).getList().get(0)).data);
                }
            }, 10000));
        } finally {
            services.setValue(oldServices);
            close(app);
            DemoApps.release();
        }
    }

    /** ContextDirectories: opens a call history and answers Success; an entry it does not have answers Invalid URI. */
    @Test
    public void contextDirectoriesAnswers() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        final Vector gained = new Vector();
        // Holds null until recordFocus runs, so if the test fails before that, the finally passes
        // null to removeAppMessage.
        ApplicationListener[] focus = {null};
        try {
            // after the menu was opened and closed once, the entry opens with the focus kept in Directories
            UiDriver.push("Display:On");
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app) instanceof DirMenuModel && app.isInFocus();
                }
            }, 10000));
            close(app);
            // Pauses after closing, so the focus hand-over caused by close has finished before
            // recording starts; otherwise it would show up in gained and fail the loop below.
            Thread.sleep(1000);
            focus[0] = UiDriver.recordFocus(gained);
            // The push's answer string is also the assertion message, so a failure shows the whole
            // answer.
            String r = UiDriver.push("ContextDirectories:Application:Cisco/ReceivedCalls");
            assertEquals(r, 0, UiDriver.status(r));
            assertTrue("opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isInFocus();
                }
            }, 5000));
            // Waits 2 s so that any late focus change reaches gained before the list is checked.
            Thread.sleep(2000);
            for (int i = 0; i < gained.size(); i++) {
                assertEquals("focus passed to " + gained.elementAt(i), app.getEnvironment(), gained.elementAt(i));
            }
            r = UiDriver.push("ContextDirectories:Application:Cisco/Unknown");
            // Status 1 is the answer for an entry that Directories does not have.
            assertEquals(r, 1, UiDriver.status(r));
        } finally {
            ((FireboxApplicationManager) SystemManager.getApplicationManager()).removeAppMessage(focus[0]);
            close(app);
            DemoApps.release();
        }
    }

    /** A call over Directories takes the screen; Directories comes back with its highlighted row and soft keys. */
    @Test
    public void directoriesComeBackWholeAfterACall() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        // Log length before the call, so the awaitLog calls with before match only lines this test
        // causes.
        int before = StartedProgram.log().length();
        try {
            UiDriver.push("Display:On");
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isInFocus() && front(app) instanceof DirMenuModel && ((ListForm) front(app)).getList().size() == 3;
                }
            }, 5000));
            // Starting at 0 accepts a registration logged at any time since the start, including
            // before this test.
            StartedProgram.awaitLog(0, "registered 1 .*", 30000);
            StartedProgram.tell("incoming 1 5693 Far End");
            // The regex group captures the call id. It is used below to wait for a later state
            // line of that same call.
            String id = StartedProgram.awaitLog(before, "state (\\d+) 1 3", 15000).group(1);
            assertTrue("call screen in focus", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !app.isInFocus();
                }
            }, 5000));
            StartedProgram.tell("hangup");
            StartedProgram.awaitLog(before, "state " + id + " 1 1", 15000);
            // Its status is not asserted; the wait below checks the result instead.
            UiDriver.push("Key:Directories");
            assertTrue("menu back, Missed Calls highlighted, Select shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    ComponentModel m = front(app);
                    // An initialized component at row 0 marks Missed Calls as the highlighted
                    // history, and a non-null first dynamic feature marks the soft keys as back.
                    return app.isInFocus() && m instanceof DirMenuModel && m.getDynamicFeatures()[0] != null
                        && ((AppRequest) ((ListForm) m).getListItem(0)).getComponent().isInitialized();
                }
            }, 5000));
            // UiDriver.shows must find the given colour value inside Skin.modeWindow's bounds,
            // which is how the drawn highlight is detected.
            assertTrue("highlighted row drawn", UiDriver.shows(Skin.modeWindow.getBounds(), 0xFFFFFF));
        } finally {
            close(app);
            DemoApps.release();
        }
    }

    /** Missed Calls opened from the menu shows its entry count in the prompt line, under the selected entry's date. */
    @Test
    public void missedCallsShowTheirCountWhenOpened() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        int before = StartedProgram.log().length();
        try {
            StartedProgram.awaitLog(0, "registered 1 .*", 30000);
            StartedProgram.tell("incoming 1 5694 Far End");
            String id = StartedProgram.awaitLog(before, "state (\\d+) 1 3", 15000).group(1);
            StartedProgram.tell("hangup");
            StartedProgram.awaitLog(before, "state " + id + " 1 1", 15000);
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isInFocus() && front(app) instanceof DirMenuModel && UiDriver.takesNavigationKeys(front(app));
                }
            }, 5000));
            // Two NavUp presses, then Soft1; the check expects the page opened to be titled Missed
            // Calls.
            UiDriver.push("Key:NavUp");
            UiDriver.push("Key:NavUp");
            UiDriver.push("Key:Soft1");
            // Read after the call was missed, so the count includes it. The prompt line must show
            // exactly this number.
            final int count = ((cip.callagent.CallHistoryProperty) cip.callagent.CallHistoryProperty.getProperty("device.calls.missed")).size();
            assertTrue("count in the prompt line", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    // The Java/ModeInfo answer is searched as plain text for the plane title and
                    // the Status element holding the count.
                    String info = Loopback.get("Java/ModeInfo").body;
                    return info.indexOf("<PlaneTitle>Missed Calls</PlaneTitle>") != -1 && info.indexOf("<Status>" + count + "</Status>") != -1;
                }
            }, 10000));
        } finally {
            close(app);
            DemoApps.release();
        }
    }

    /** Details on a received call lists the entry's fields under the title. */
    @Test
    public void callDetailsListTheEntry() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        int before = StartedProgram.log().length();
        try {
            StartedProgram.awaitLog(0, "registered 1 .*", 30000); // the stand-in takes commands once the line registers
            StartedProgram.tell("incoming 1 5690 Far End");
            String id = StartedProgram.awaitLog(before, "state (\\d+) 1 3", 15000).group(1);
            // Line1 is pressed so that the call counts as received. The wait that follows is for
            // that call's next logged state.
            UiDriver.push("Key:Line1");
            StartedProgram.awaitLog(before, "state " + id + " 1 5", 15000);
            StartedProgram.tell("hangup");
            StartedProgram.awaitLog(before, "state " + id + " 1 1", 15000);
            UiDriver.push("ContextDirectories:Application:Cisco/ReceivedCalls");
            assertTrue("details open", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    // Each failed poll presses Soft4 once, stepping on until the details page is
                    // in front, so this check has a side effect every time it runs.
                    if (front(app) instanceof CallDetailsPage)
                        return true;
                    UiDriver.push("Key:Soft4");
                    return false;
                }
            }, 10000));
            Thread.sleep(1000);
            // UiDriver.drawnIn must find drawing inside the given rectangle, below the title, once
            // the 1 s pause has let the fields be drawn.
            assertTrue("fields drawn", UiDriver.drawnIn(new cip.g3.display.Rect(0, 40, 320, 30)));
            // the lines read with their values: the line the call came to, the duration
            String text = ((CallDetailsPage) front(app)).buildText();
            // (?s) lets .* span newlines. The text must contain a To 1001 line and end with a
            // Duration line in h:m:s form.
            assertTrue(text, text.indexOf("\nTo 1001\n") != -1 && text.matches("(?s).*\nDuration: \\d+:\\d+:\\d+\n"));
        } finally {
            close(app);
            DemoApps.release();
        }
    }

    /** Directories in front, scrolled to Placed Calls, keeps its title in the top bar over a re-registration (the call control's soft restart). */
    @Test
    public void titleStaysOverAReRegistration() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        // The callui application's overview group, whose children are the pages on the idle
        // screen.
        final ComponentModel idle = ((ComponentApplication) SystemManager.getModuleByShortName("callui")).overview.group;
        try {
            StartedProgram.awaitLog(0, "registered 1 .*", 30000);
            assertEquals(0, UiDriver.status(UiDriver.push("Display:On")));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isInFocus() && front(app) instanceof DirMenuModel && UiDriver.takesNavigationKeys(front(app));
                }
            }, 5000));
            UiDriver.push("Key:NavDwn");
            UiDriver.push("Key:NavDwn");
            assertTrue("title drawn", UiDriver.shows(Skin.topBarBounds, 0xFFFFFF));
            // Snapshot of those pages before the reset, compared by identity in the check below.
            final Vector pages = new Vector();
            for (java.util.Enumeration e = idle.getChildren(); e.hasMoreElements();)
                pages.addElement(e.nextElement());
            // The check that follows allows up to 30 s for a child page that is not in the
            // snapshot to appear.
            StartedProgram.tell("reset 2");
            // the line comes again with a page of its own once the old one's row has left the idle page
            assertTrue("line again", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    for (java.util.Enumeration e = idle.getChildren(); e.hasMoreElements();) {
                        Object page = e.nextElement();
                        boolean known = false;
                        for (int i = 0; i < pages.size(); i++)
                            known |= pages.elementAt(i) == page; // by identity: the line's new page has the old one's name
                        if (!known)
                            return true;
                    }
                    return false;
                }
            }, 30000));
            // Checked once the line is back: Directories must still be in front and focused, and
            // the title must be drawn again.
            assertTrue("Directories in front", front(app) instanceof DirMenuModel && app.isInFocus());
            assertTrue("title drawn again", UiDriver.shows(Skin.topBarBounds, 0xFFFFFF));
        } finally {
            close(app);
            DemoApps.release();
        }
    }

    /** Closes Directories and waits until it has left the focus, so that the next test opens it anew. */
    private static void close(final ComponentApplication app) throws Exception {
        if (app.isInFocus()) // out of focus the key would open it again
            UiDriver.push("Init:Directories");
        // The result of waitFor is ignored, so a test's finally does not throw from here if the
        // focus stays in Directories past 5 s.
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !app.isInFocus();
            }
        }, 5000);
    }

    private static ComponentModel front(ComponentApplication app) {
        // Returns null when Directories has no overview or no overview group yet. Checks that use
        // front must therefore allow null, as the history checks do with front(app) != null.
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }
}

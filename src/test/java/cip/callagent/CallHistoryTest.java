package cip.callagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calls.dir.DirMenuModel;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.comp.ListForm;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.http.Loopback;
import cip.props.BooleanProperty;
import static cip.system.StartedProgram.log;
import static cip.system.StartedProgram.tell;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Placed and missed calls land in the call history properties (far side: the cc_adapter control file). */
public class CallHistoryTest {
    @Before
    public void start() throws Exception {
        StartedProgram.start();
        assertTrue("line registered", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 30000));
    }

    @After
    public void hangUp() throws Exception {
        tell("hangup");
        UiDriver.key(7, 7);
        // the next test starts once no call is left (a call left over still holds the keypad)
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return CallAgent.getInstance().getCallCount() == 0;
            }
        }, 10000);
        Thread.sleep(300);
    }

    /** The number of incoming calls that rang on line 1 (stand-in log lines "state <id> 1 3"). */
    private static int ringing() throws IOException {
        return count("state \\d+ 1 3");
    }

    /** The number of stand-in log lines that match the pattern. */
    private static int count(String regex) throws IOException {
        int n = 0;
        for (String l : log().split("\n")) {
            n += l.matches(regex) ? 1 : 0;
        }
        return n;
    }

    /** Dial:4321, the call logged as placed and dialled at the stand-in, then the far end hangs up; answers the dials before. */
    private static int callAndHangUp() throws Exception {
        CallHistoryProperty placed = history("device.calls.placed");
        int n = placed.size();
        final int dialled = count("dial \\d+ 4321");
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:4321")));
        assertEquals("4321", newest(placed, n));
        assertTrue("dialled", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return count("dial \\d+ 4321") > dialled;
            }
        }, 10000));
        tell("hangup");
        return dialled;
    }

    private static CallHistoryProperty history(String name) {
        return (CallHistoryProperty) SystemManager.getPropertyManager().getProperty(name);
    }

    /** Waits until the history holds more than n entries and answers the number of its newest one. */
    private static String newest(final CallHistoryProperty h, final int n) throws Exception {
        assertTrue(h.getName() + " got no entry", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return h.size() > n;
            }
        }, 15000));
        return h.getLatest().getToNumber();
    }

    @Test
    public void placedCallIsLogged() throws Exception {
        CallHistoryProperty placed = history("device.calls.placed");
        int n = placed.size();
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        assertEquals("1234", newest(placed, n));
    }

    /** After a call (configuration applied), Directories lists the placed calls and Select on the newest dials it again; the far end busy, the busy-line dialog opens. */
    @Test
    public void placedCallIsRedialledFromHistory() throws Exception {
        final CallHistoryProperty placed = history("device.calls.placed");
        final int dialled = callAndHangUp();
        assertTrue("call over", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return CallAgent.getInstance().getCallCount() == 0;
            }
        }, 5000));
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        DemoApps.hold();
        try {
            openPlacedCalls(app, placed);
            String page = Loopback.get("Java/ModeInfo").body;
            assertTrue("soft keys read as they act: " + page, page.indexOf("Name=\"Dial\"") != -1
                && page.indexOf("Name=\"Select\"") != -1 && page.indexOf("Name=\"Delete\"") != -1);
            tell("busy 4321");
            assertEquals(0, UiDriver.status(UiDriver.push("Key:NavSelect")));
            assertTrue("dialled again", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return count("dial \\d+ 4321") > dialled + 1;
                }
            }, 10000));
            assertTrue("busy: the busy-line dialog opens", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app) instanceof cip.service.BusyLineDialog;
                }
            }, 5000));
            // behind the call the dialog is not drawn, and the history's date left the status line with Directories
            assertTrue("dialog drawn behind the call", !UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return front(app).isFront();
                }
            }, 1000));
            assertTrue("date left", Loopback.get("Java/ModeInfo").body.indexOf("<Notify></Notify>") != -1);
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
            assertTrue("dialog drawn with Directories in front", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.isInFocus() && front(app).isFront();
                }
            }, 5000));
            // its status line names the line the call went out on
            assertTrue("status", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>1001</Status>") != -1;
                }
            }, 5000));
        } finally {
            tell("busy");
            if (app.isInFocus()) {
                UiDriver.push("Init:Directories");
            }
            if (app.isActive()) {
                app.requestToClose(cip.app.CloseReason.USER);
            }
            DemoApps.release();
        }
    }

    /** Opens Directories and its placed calls: the list shows them all. */
    private static void openPlacedCalls(final ComponentApplication app, final CallHistoryProperty placed) throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Directories")));
        assertTrue("menu shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front(app) instanceof DirMenuModel && ((ListForm) front(app)).getList().size() == 3;
            }
        }, 5000));
        UiDriver.push("Key:NavDwn");
        UiDriver.push("Key:NavDwn");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:NavSelect")));
        assertTrue("placed calls shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                ComponentModel m = front(app);
                return !(m instanceof DirMenuModel) && m instanceof ListForm && ((ListForm) m).getList().size() == placed.size();
            }
        }, 5000));
    }

    /** Delete (under More) leaves the number of calls on the status line; Clear empties the history and the shown list at once: no row stays on the screen. */
    @Test
    public void clearedHistoryLeavesNoRows() throws Exception {
        final CallHistoryProperty placed = history("device.calls.placed");
        callAndHangUp();
        hangUp();
        callAndHangUp();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        DemoApps.hold();
        try {
            UiDriver.push("Display:On");
            openPlacedCalls(app, placed);
            assertTrue("rows shown", UiDriver.drawnIn(new Rect(20, 22, 200, 20)));
            UiDriver.push("Key:Soft5");
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
            assertTrue("number of calls shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>" + placed.size() + "</Status>") != -1;
                }
            }, 5000));
            UiDriver.push("Key:Soft5");
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
            assertTrue("no rows left", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return placed.size() == 0 && !UiDriver.isDrawnIn(new Rect(0, 22, 262, 140));
                }
            }, 5000));
        } finally {
            if (app.isInFocus()) {
                UiDriver.push("Init:Directories");
            }
            if (app.isActive()) {
                app.requestToClose(cip.app.CloseReason.USER);
            }
            DemoApps.release();
        }
    }

    /** With the placed calls open, a call (Dial:) takes the screen: the list rebuilt as the call is logged posts no date there. */
    @Test
    public void historyBehindACallPostsNoDate() throws Exception {
        final CallHistoryProperty placed = history("device.calls.placed");
        callAndHangUp();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        DemoApps.hold();
        try {
            openPlacedCalls(app, placed);
            callAndHangUp();
            assertTrue("a date posted from behind", !UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Notify></Notify>") == -1;
                }
            }, 3000));
        } finally {
            if (app.isActive()) {
                app.requestToClose(cip.app.CloseReason.USER);
            }
            DemoApps.release();
        }
    }

    /** A keypad digit on hook opens the dial screen with the placed calls it starts; more digits narrow it; 10 s idle closes it. */
    @Test
    public void predialListsMatchingPlacedCallsAndClosesWhenIdle() throws Exception {
        callAndHangUp();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        DemoApps.hold();
        try {
            boolean over = UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return CallAgent.getInstance().getCallCount() == 0 && app.isInFocus();
                }
            }, 15000);
            assertTrue("call over; front: " + shown(app), over);
            UiDriver.key(1, 4);
            boolean listed = listed(app, 2);
            assertTrue("4321 listed; front: " + shown(app), listed);
            UiDriver.key(1, 9);
            assertTrue("49 lists none", listed(app, 1));
            assertTrue("closed when idle", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !(front(app) instanceof calls.dir.DialAppBase);
                }
            }, 15000));
        } finally {
            DemoApps.release();
        }
    }

    /** A digit deleted with << leaves the dial screen as it was before the digit was typed (no glyph stays). */
    @Test
    public void deletedDigitLeavesNoGlyph() throws Exception {
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        DemoApps.hold();
        try {
            assertTrue("idle", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return CallAgent.getInstance().getCallCount() == 0 && app.isInFocus();
                }
            }, 15000));
            UiDriver.push("Display:On");
            UiDriver.key(1, 7);
            assertTrue("dial screen", listed(app, 1));
            Thread.sleep(1000);
            final int drawn = drawnPixels();
            UiDriver.key(1, 8);
            Thread.sleep(1000);
            UiDriver.push("Key:Soft2");
            assertTrue("dial screen as before", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return drawnPixels() == drawn;
                }
            }, 5000));
        } finally {
            DemoApps.release();
        }
    }

    /** The pixels of the mode window that differ from its top left one (the background). */
    private static int drawnPixels() {
        Rect r = Skin.modeWindow.getBounds();
        int[] pixels = R2d.getScreenImage().getRGB(r.getX(), r.getY(), r.getWidth(), r.getHeight(), null, 0, r.getWidth());
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != pixels[0]) {
                n++;
            }
        }
        return n;
    }

    /** On hook, the dial screen's Dial soft key dials the typed number (the call goes off hook itself). */
    @Test
    public void dialKeyDialsOnHook() throws Exception {
        callAndHangUp();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        DemoApps.hold();
        try {
            assertTrue("call over", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return CallAgent.getInstance().getCallCount() == 0 && app.isInFocus();
                }
            }, 15000));
            final int dialled = count("dial \\d+ 7");
            UiDriver.key(1, 7);
            assertTrue("dial screen", listed(app, 1));
            UiDriver.push("Key:Soft1");
            assertTrue("dialled", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return count("dial \\d+ 7") > dialled;
                }
            }, 10000));
        } finally {
            DemoApps.release();
        }
    }

    /** Waits until the dial screen lists the input row and rows-1 placed calls. */
    private static boolean listed(final ComponentApplication app, final int rows) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return front(app) instanceof calls.dir.DialAppBase && ((ListForm) front(app)).getList().size() == rows;
            }
        }, 15000);
    }

    private static String shown(ComponentApplication app) {
        ComponentModel m = front(app);
        return m + (m instanceof ListForm ? " rows " + ((ListForm) m).getList().size() : "") + " focus " + app.isInFocus()
            + " calls " + CallAgent.getInstance().getCallCount() + " current " + SystemManager.getApplicationManager().getCurrentApplication();
    }

    private static ComponentModel front(ComponentApplication app) {
        return app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
    }

    @Test
    public void unansweredIncomingCallIsMissed() throws Exception {
        CallHistoryProperty missed = history("device.calls.missed");
        int n = missed.size();
        final int rung = ringing();
        tell("incoming 1 5678 Far End");
        assertTrue("not ringing", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return ringing() > rung;
            }
        }, 10000));
        tell("hangup");
        assertEquals("5678", newest(missed, n));
        // the list's row, its Dial and its Open read the caller from the entry
        assertEquals("5678", missed.getLatest().getAddress());
        assertEquals("Far End", missed.getLatest().getFromName());
    }

    /** A call from the number rings and goes unanswered; answers once it is in the missed calls. */
    private static void missed(String number) throws Exception {
        CallHistoryProperty missed = history("device.calls.missed");
        int n = missed.size();
        final int rung = ringing();
        tell("incoming 1 " + number + " Far End");
        assertTrue("not ringing", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return ringing() > rung;
            }
        }, 10000));
        tell("hangup");
        assertEquals(number, newest(missed, n));
    }

    /** Opens the missed calls by a push and waits until they are in front. */
    private static void openMissedCalls(final ComponentApplication app) throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("ContextDirectories:Application:Cisco/MissedCalls")));
        assertTrue("missed calls in front", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return app.isInFocus() && front(app) != null && front(app).isFront() && !(front(app) instanceof DirMenuModel);
            }
        }, 5000));
    }

    /** The missed calls opened by a push show the selected call's date once they are in front. */
    @Test
    public void historyOpenedByAPushShowsItsDate() throws Exception {
        missed("5681");
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        DemoApps.hold();
        try {
            openMissedCalls(app);
            assertTrue("date shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Notify></Notify>") == -1;
                }
            }, 5000));
        } finally {
            UiDriver.push("Init:Directories");
            DemoApps.release();
        }
    }

    /** The selected call's date is drawn in the prompt bar again once the line is back after the call control's soft restart. */
    @Test
    public void historyDateDrawnAgainAfterAReset() throws Exception {
        missed("5684");
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        final ComponentModel idle = ((ComponentApplication) SystemManager.getModuleByShortName("callui")).overview.group;
        DemoApps.hold();
        try {
            UiDriver.push("Display:On");
            openMissedCalls(app);
            assertTrue("date drawn", UiDriver.drawnIn(Skin.taskBarTextBounds));
            final Object line = idle.getChildren().nextElement();
            tell("reset 2");
            assertTrue("line again", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return idle.getChildren().hasMoreElements() && idle.getChildren().nextElement() != line;
                }
            }, 10000));
            assertTrue("date still posted", Loopback.get("Java/ModeInfo").body.indexOf("<Notify></Notify>") == -1);
            assertTrue("date drawn again", UiDriver.drawnIn(Skin.taskBarTextBounds));
        } finally {
            UiDriver.push("Init:Directories");
            DemoApps.release();
        }
    }

    /** With the missed calls left behind (a call came and went), Speaker gives dial tone and dials what is typed. */
    @Test
    public void historyBehindLeavesTheSpeaker() throws Exception {
        missed("5682");
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("directories");
        DemoApps.hold();
        try {
            openMissedCalls(app);
            missed("5683");
            assertTrue("idle in front", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !app.isInFocus() && CallAgent.getInstance().getCallCount() == 0;
                }
            }, 10000));
            assertTrue("dialled what was typed", offHookAndDial("5757"));
        } finally {
            UiDriver.push("Init:Directories");
            DemoApps.release();
        }
    }

    /** Off hook and on hook again with no digit dialled adds no row to Placed Calls. */
    @Test
    public void offHookWithoutDiallingIsNoPlacedCall() throws Exception {
        CallHistoryProperty placed = history("device.calls.placed");
        int n = placed.size();
        final int onHook = count("state \\d+ 1 1");
        UiDriver.push("Key:Speaker");
        UiDriver.awaitDialTone();
        UiDriver.push("Key:Speaker");
        assertTrue("on hook", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return count("state \\d+ 1 1") > onHook;
            }
        }, 10000));
        Thread.sleep(1000);
        assertEquals(n, placed.size());
    }

    /** A call dialled on the keypad after going off hook is logged with the number dialled. */
    @Test
    public void keypadCallIsLoggedWithItsNumber() throws Exception {
        final CallHistoryProperty placed = history("device.calls.placed");
        assertTrue("dialled", offHookAndDial("2468"));
        assertTrue("logged with its number", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return placed.size() > 0 && "2468".equals(placed.getLatest().getToNumber());
            }
        }, 10000));
    }

    /** Goes off hook with Speaker, types the number once the dial tone is there; answers whether it was dialled. */
    private static boolean offHookAndDial(final String number) throws Exception {
        final int dialled = count("dial \\d+ " + number);
        UiDriver.push("Key:Speaker");
        UiDriver.awaitDialTone();
        for (int i = 0; i < number.length(); i++) {
            UiDriver.push("Key:KeyPad" + number.charAt(i));
        }
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return count("dial \\d+ " + number) > dialled;
            }
        }, 15000);
    }
}

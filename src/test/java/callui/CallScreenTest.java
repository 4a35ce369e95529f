package callui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.DemoApps;
import cip.callagent.CallAgentView;
import cip.callagent.CallState;
import cip.callui.line.LineModel;
import cip.comp.ComponentApplication;
import cip.comp.ComponentModel;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.http.Loopback;
import cip.mmgr.MediaTermination;
import cip.props.IntegerProperty;
import static cip.system.StartedProgram.awaitLog;
import static cip.system.StartedProgram.log;
import static cip.system.StartedProgram.tell;
import cip.system.QueueManager;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The call screen answers ringing calls by line key, Speaker and soft key, a waiting call
 * included (far side: the cc_adapter control file; call states 3 ring in, 5 connected, 6 held).
 */
public class CallScreenTest {
    /** Length of the control log before the test acted. */
    private int before;

    @Before
    public void registered() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        await("registered 1 .*");
        before = log().length();
    }

    @After
    public void hangUp() throws Exception {
        tell("hangup");
        tell("hangup");
        UiDriver.key(7, 7);
        Thread.sleep(500);
        DemoApps.release();
    }

    /** Waits for a log line (since the test began) matching the pattern; answers its groups. */
    private Matcher await(String regex) throws Exception {
        return awaitLog(before, regex, 60000);
    }

    /** A second call rings over the connected one and its Answer soft key takes it, holding the first. */
    private void secondCallAnswered(String number) throws Exception {
        tell("incoming 1 " + number + " Second");
        String second = await("state (\\d+) 1 3").group(1);
        assertTrue("waiting call's Answer key", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Soft1");
        await("state " + second + " 1 5");
    }

    /** The line key answers a ringing call; a second call rings while it is connected and its Answer soft key takes it, holding the first. */
    @Test
    public void lineKeyAndWaitingCallAreAnswered() throws Exception {
        tell("incoming 1 5678 Far End");
        String first = await("state (\\d+) 1 3").group(1);
        UiDriver.push("Key:Line1");
        await("state " + first + " 1 5");
        tell("incoming 1 6789 Second");
        String second = await("state (\\d+) 1 3").group(1);
        assertTrue("the waiting call shows with its Answer key", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<Field Index=\"0\" Name=\"Answer\"") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Soft1");
        await("state " + second + " 1 5");
        await("state " + first + " 1 6");
    }

    /** The idle line shows its soft keys (New call among them). */
    @Test
    public void idleLineShowsItsSoftKeys() throws Exception {
        assertTrue("the idle line's soft keys", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"New call\"") != -1;
            }
        }, 15000));
    }

    /** The idle line's New call soft key starts a call. */
    @Test
    public void newCallSoftKeyStartsACall() throws Exception {
        idleLineShowsItsSoftKeys();
        UiDriver.push("Key:Soft2");
        await("softkey \\d+ New call \\d+");
    }

    /** The New call soft key with no audio device in use plays its dial tone on the speaker. */
    @Test
    public void newCallSoftKeyCallIsOnTheSpeaker() throws Exception {
        idleLineShowsItsSoftKeys();
        UiDriver.push("Key:Soft2");
        await("state \\d+ 1 0");
        assertTrue("dial tone on the speaker", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.mediamanager.activeaudiopath")).getValue() == MediaTermination.PATH_SPEAKER;
            }
        }, 5000));
    }

    /** Once a call has ended, the idle line is drawn again: its label over the background. */
    @Test
    public void idleLineIsDrawnAgainAfterACall() throws Exception {
        tell("incoming 1 5681 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        UiDriver.push("Key:Line1");
        await("state " + id + " 1 5");
        tell("hangup");
        await("state " + id + " 1 1");
        idleLineShowsItsSoftKeys();
        assertTrue("line window drawn over the background", UiDriver.drawnOver(Skin.lineWindow));
    }

    /** A call row that is not selected is drawn again when the call screen comes back from Settings. */
    @Test
    public void unselectedCallRowIsDrawnWhenTheCallScreenComesBack() throws Exception {
        UiDriver.push("Display:On");
        answered();
        secondCallAnswered("5692");
        UiDriver.push("Key:Settings");
        assertTrue("settings", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Settings</Status>") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Settings");
        assertTrue("call screen back", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                LineModel page = linePage();
                return page != null && page.getList().size() == 2;
            }
        }, 10000));
        final CallItemDisplay held = (CallItemDisplay) linePage().getList().get(0);
        // a row is measured below the window before it is laid out in it: its place is read in each check
        assertTrue("held row's text drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Rect text = new Rect(Skin.menuItemFullBounds, held.displayLocation);
                return text.getY() < Skin.lineWindow.getBounds().getHeight()
                    && UiDriver.isDrawnIn(new Rect(text, Skin.lineWindow.getBounds().getPosition()));
            }
        }, 5000));
    }

    /** Once a placed call has ended, nothing of its row (the selected call's light band) stays on the idle page. */
    @Test
    public void placedCallLeavesNoBandOnTheIdlePage() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Dial:5689");
        String id = await("dial (\\d+) 5689").group(1);
        await("state " + id + " 1 5");
        assertTrue("band of the call's row", UiDriver.shows(Skin.lineWindow.getBounds(), BAND));
        tell("hangup");
        await("state " + id + " 1 1");
        idleLineShowsItsSoftKeys();
        assertTrue("no band on the idle page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !UiDriver.isShowing(Skin.lineWindow.getBounds(), BAND);
            }
        }, 5000));
    }

    /**
     * A wallpaper pushed over a connected call's page leaves the page its title and its call's row (the row's band
     * is not painted over); the idle page shows the wallpaper once it comes back.
     */
    @Test
    public void wallpaperPushedOverACallLeavesItsPage() throws Exception {
        assertTrue("configuration applied", StartedProgram.waitForConfig(15000));
        BufferedImage image = new BufferedImage(320, 212, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 212; y++) {
            for (int x = 0; x < 320; x++) {
                image.setRGB(x, y, WALLPAPER);
            }
        }
        HttpServer images = UiDriver.serve(image);
        try {
            UiDriver.push("Display:On");
            String id = answered();
            // the connected call's page (its Hold key), its row drawn alike on two screens in a row
            final BufferedImage[] screens = new BufferedImage[2];
            assertTrue("call's row and title drawn", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    screens[1] = screens[0];
                    screens[0] = R2d.getScreenImage();
                    return firstRow() != null && UiDriver.isShowing(row(), BAND) && UiDriver.isShowing(Skin.topBarBounds, 0xFFFFFF)
                        && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Hold\"") != -1 && screens[1] != null
                        && bandLeft(screens[1], screens[0]) == 0 && bandLeft(screens[0], screens[1]) == 0;
                }
            }, 10000));
            final BufferedImage call = screens[0];
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/Green.png";
            Loopback answer = Loopback.post("Execute", "<setBackground><background><image>" + url + "</image><icon>" + url
                + "</icon></background></setBackground>", null);
            assertTrue(answer.body, answer.body.indexOf("Success") != -1);
            assertTrue("wallpaper shown", UiDriver.shows(Skin.lineWindow.getBounds(), WALLPAPER));
            assertTrue("call's row not painted over", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return bandLeft(call, R2d.getScreenImage()) == 0;
                }
            }, 2000));
            assertTrue("title drawn", UiDriver.isShowing(Skin.topBarBounds, 0xFFFFFF));
            tell("hangup");
            await("state " + id + " 1 1");
            idleLineShowsItsSoftKeys();
            assertTrue("idle page over the wallpaper", UiDriver.shows(Skin.lineWindow.getBounds(), WALLPAPER));
        } finally {
            images.stop(0);
        }
    }

    /** The colour of the wallpaper pushed. */
    private static final int WALLPAPER = 0x00C000;

    /** The first call row's area on the screen. */
    private static Rect row() {
        return new Rect(firstRow().displayBounds, Skin.lineWindow.getBounds().getPosition());
    }

    /** The number of pixels of the first call row's band in the screen before that no longer show it now. */
    private static int bandLeft(BufferedImage before, BufferedImage now) {
        Rect r = row();
        int left = 0;
        for (int y = r.getY(); y < Math.min(r.getY() + r.getHeight(), now.getHeight()); y++) {
            for (int x = r.getX(); x < Math.min(r.getX() + r.getWidth(), now.getWidth()); x++) {
                if ((before.getRGB(x, y) & 0xFFFFFF) == BAND && (now.getRGB(x, y) & 0xFFFFFF) != BAND) {
                    left++;
                }
            }
        }
        return left;
    }

    /** The colour of the selected call's background (images/CallBubble.png). */
    private static final int BAND = 0xC8D2F0;

    /** The Speaker key answers a ringing call. */
    @Test
    public void speakerAnswersRingingCall() throws Exception {
        tell("incoming 1 5680 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        UiDriver.push("Key:Speaker");
        await("state " + id + " 1 5");
    }

    /** A call that its Answer soft key put on the speaker ends on one press of the Speaker key. */
    @Test
    public void speakerKeyEndsACallAnsweredOnTheSpeaker() throws Exception {
        tell("incoming 1 5681 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        assertTrue("ringing call's Answer key", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("<Field Index=\"0\" Name=\"Answer\"") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Soft1");
        await("state " + id + " 1 5");
        UiDriver.push("Key:Speaker");
        await("state " + id + " 1 1");
    }

    /** The keys sent again at each registration stay the same keys: 35 registrations take no line-key position past the call screen's 36. */
    @Test
    public void keysSentAgainAtEachRegistrationTakeNoNewPosition() throws Exception {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            for (int i = 0; i < 35; i++) {
                int at = log().length();
                tell("regfail");
                awaitLog(at, "registered 1 .*", 15000);
            }
            Thread.sleep(500);
        } finally {
            System.setOut(old);
        }
        assertEquals(-1, console.toString().indexOf("ArrayIndexOutOfBoundsException"));
    }

    /** The line page in front of the call screen, or null. */
    private static LineModel linePage() {
        ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        ComponentModel front = app.overview == null || app.overview.group == null ? null : app.overview.group.getFrontModel();
        return front instanceof LineModel ? (LineModel) front : null;
    }

    /** Answers an incoming call from 5682 Far End by the line key; answers the call's id. */
    private String answered() throws Exception {
        tell("incoming 1 5682 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        UiDriver.push("Key:Line1");
        await("state " + id + " 1 5");
        return id;
    }

    /** A connected call is one row of its line's page, however often the call is updated. */
    @Test
    public void connectedCallIsOneRow() throws Exception {
        answered();
        UiDriver.push("Key:Soft1");
        UiDriver.push("Key:Soft1");
        Thread.sleep(1000);
        assertTrue("one row", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                LineModel page = linePage();
                return page != null && page.getList().size() == 1;
            }
        }, 10000));
    }

    /** A connected incoming call's row reads its caller, with no direction word. */
    @Test
    public void incomingCallRowReadsTheCaller() throws Exception {
        answered();
        assertTrue("row reads Far End", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                LineModel line = linePage();
                return line != null && line.getList().size() > 0
                    && "Far End".equals(((CallItemDisplay) line.getList().get(0)).primaryText);
            }
        }, 10000));
    }

    /** A call that rings while Directories is in front shows on the line page once Directories is left. */
    @Test
    public void callRingingBehindDirectoriesShowsWhenItCloses() throws Exception {
        UiDriver.push("Key:Directories");
        Thread.sleep(1000);
        tell("incoming 1 5683 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        Thread.sleep(1000);
        UiDriver.push("Key:Soft3");
        assertTrue("line page in front", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return linePage() != null && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Soft1");
        await("state " + id + " 1 5");
    }

    /** The first call row of the line page in front, or null. */
    private static CallItemDisplay firstRow() {
        LineModel line = linePage();
        return line == null || line.getList().size() == 0 ? null : (CallItemDisplay) line.getList().get(0);
    }

    /** A ringing call shows as a row with its caller. */
    @Test
    public void ringingCallShowsItsCaller() throws Exception {
        tell("incoming 1 5684 Far End");
        await("state (\\d+) 1 3");
        assertTrue("caller shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                CallItemDisplay row = firstRow();
                return row != null && row.firstLine != null && row.firstLine.isShowing()
                    && "Far End".equals(row.firstLine.getText());
            }
        }, 10000));
    }

    /** Speaker goes off hook; answers the call's id once its dial tone is there. */
    private String offHook() throws Exception {
        UiDriver.push("Key:Speaker");
        String id = await("state (\\d+) 1 0").group(1);
        UiDriver.awaitDialTone();
        return id;
    }

    /** Digits typed off hook show in the call's row, at its input place (not over the line's label). */
    @Test
    public void digitsTypedOffHookShow() throws Exception {
        String id = offHook();
        UiDriver.push("Key:KeyPad2");
        UiDriver.push("Key:KeyPad1");
        assertTrue("digits shown", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                CallItemDisplay row = firstRow();
                return row != null && row.keypad != null && row.keypad.isShowing()
                    && row.keypad.getText().indexOf("21") != -1
                    && row.keypad.getScreenBounds().getX() == row.displayLocation.getX() + Skin.promptInputBounds.getX()
                    && row.keypad.getScreenBounds().getY() == row.displayLocation.getY() + Skin.promptInputBounds.getY();
            }
        }, 5000));
        UiDriver.push("Key:Speaker");
        await("state " + id + " 1 1");
    }

    /** After two calls end (the second answered over the first), the next ringing call opens the line page with its Answer key. */
    @Test
    public void callAfterTwoEndedCallsShowsOnItsPage() throws Exception {
        answered();
        tell("incoming 1 5685 Second");
        String second = await("state (\\d+) 1 3").group(1);
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        }, 10000);
        UiDriver.push("Key:Soft1");
        await("state " + second + " 1 5");
        tell("hangup");
        tell("hangup");
        Thread.sleep(2000);
        tell("incoming 1 5686 Third");
        await("state (\\d+) 1 3");
        assertTrue("ringing call on its page", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return linePage() != null && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
            }
        }, 10000));
    }

    /** After a soft restart the line comes again: each later call is one row of its page, and Answer takes it. */
    @Test
    public void callsAfterASoftRestartShowOnTheirPage() throws Exception {
        tell("reset 2");
        await("registered 1 .*");
        for (int i = 0; i < 2; i++) {
            before = log().length();
            tell("incoming 1 5690 Again");
            String id = await("state (\\d+) 1 3").group(1);
            assertTrue("the ringing call's row and Answer key", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    LineModel page = linePage();
                    return page != null && page.getList().size() == 1
                        && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
                }
            }, 60000));
            UiDriver.push("Key:Soft1");
            await("state " + id + " 1 5");
            tell("hangup");
            await("state " + id + " 1 1");
        }
    }

    /**
     * A call placed with New call over a busy call gets its own soft keys once connected; NavUp to the busy row leaves
     * nothing of the connected row's band (the row is shorter once it loses the focus).
     */
    @Test
    public void callPlacedOverABusyCallHasItsOwnKeysAndNoBandOnceLeft() throws Exception {
        UiDriver.push("Display:On");
        tell("busy 555");
        String busy = offHook();
        for (int i = 0; i < 3; i++) {
            UiDriver.push("Key:KeyPad5");
        }
        await("state " + busy + " 1 13");
        assertTrue("busy call's keys", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"New call\"") != -1;
            }
        }, 10000));
        UiDriver.push("Key:Soft2");
        String id = await("state (?!" + busy + " )(\\d+) 1 0").group(1);
        UiDriver.awaitDialTone();
        UiDriver.push("Key:KeyPad6");
        await("state " + id + " 1 5");
        assertTrue("connected call's keys", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                String body = Loopback.get("Java/ModeInfo").body;
                return body.indexOf("Name=\"Hold\"") != -1 && body.indexOf("Name=\"Barge\"") == -1;
            }
        }, 10000));
        tell("busy");
        Rect window = Skin.lineWindow.getBounds();
        int top = window.getY() + ((CallItemDisplay) linePage().getList().get(1)).displayLocation.getY();
        final Rect below = new Rect(window.getX(), top, window.getWidth(), window.getY() + window.getHeight() - top);
        assertTrue("band of the connected call's row", UiDriver.shows(below, BAND));
        UiDriver.push("Key:NavUp");
        assertTrue("no band below the busy row", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !UiDriver.isShowing(below, BAND);
            }
        }, 5000));
    }

    /** Once the dial screen opened by a keypad digit on hook times out, the idle line is drawn again. */
    @Test
    public void idleLineIsDrawnAgainAfterTheDialScreenTimesOut() throws Exception {
        idleLineShowsItsSoftKeys();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        UiDriver.key(1, 4);
        assertTrue("dial screen", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return app.overview.group.getFrontModel() instanceof calls.dir.DialAppBase;
            }
        }, 10000));
        assertTrue("closed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !(app.overview.group.getFrontModel() instanceof calls.dir.DialAppBase);
            }
        }, 20000));
        Thread.sleep(500);
        assertTrue("line window drawn over the background", UiDriver.drawnOver(Skin.lineWindow));
    }

    /** Typing narrows the pre-dial list of placed calls: the rows that no longer match leave the screen. */
    @Test
    public void predialRowsThatNoLongerMatchLeaveTheScreen() throws Exception {
        UiDriver.push("Display:On");
        for (String number : new String[] {"5791", "5891"}) {
            UiDriver.push("Dial:" + number);
            String id = await("dial (\\d+) " + number).group(1);
            tell("hangup");
            await("state " + id + " 1 1");
        }
        idleLineShowsItsSoftKeys();
        UiDriver.key(1, 5);
        assertTrue("the placed calls under 5", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return drawnRows() >= 3;
            }
        }, 10000));
        final int rows = drawnRows();
        UiDriver.key(1, 7);
        assertTrue("only 5791 under 57", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return drawnRows() < rows;
            }
        }, 5000));
    }

    /** The number of rows drawn in the line window: the runs of pixel rows that show more than the background. */
    private static int drawnRows() {
        BufferedImage screen = R2d.getScreenImage();
        Rect r = Skin.lineWindow.getBounds();
        int background = screen.getRGB(r.getX() + r.getWidth() - 1, r.getY() + r.getHeight() - 1), runs = 0;
        boolean inRun = false;
        for (int y = r.getY(); y < r.getY() + r.getHeight(); y++) {
            boolean drawn = false;
            for (int x = r.getX(); x < r.getX() + r.getWidth() && !drawn; x++) {
                drawn = screen.getRGB(x, y) != background;
            }
            if (drawn && !inRun) {
                runs++;
            }
            inRun = drawn;
        }
        return runs;
    }

    /** The headset taken while the line is off hook is that call's audio, not a second call; the next press ends the call. */
    @Test
    public void headsetTakesTheOffHookCall() throws Exception {
        UiDriver.push("Key:Line1");
        String id = await("state (\\d+) 1 0").group(1);
        UiDriver.push("Key:Headset");
        assertTrue("headset in use", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.mediamanager.activeaudiopath")).getValue() == MediaTermination.PATH_HEADSET;
            }
        }, 5000));
        UiDriver.push("Key:Headset");
        await("state " + id + " 1 1");
        assertFalse("no second call", Pattern.compile("(?m)^state (?!" + id + " )\\d+ 1 0$").matcher(log().substring(before)).find());
    }

    /** The dial screen that times out behind Settings leaves the Settings page as it was drawn. */
    @Test
    public void dialScreenTimingOutBehindSettingsLeavesItDrawn() throws Exception {
        idleLineShowsItsSoftKeys();
        final ComponentApplication app = (ComponentApplication) SystemManager.getModuleByShortName("callui");
        UiDriver.push("Display:On");
        UiDriver.push("Key:KeyPadStar");
        assertTrue("dial screen", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return app.overview.group.getFrontModel() instanceof calls.dir.DialAppBase;
            }
        }, 10000));
        UiDriver.push("Key:Settings");
        try {
            assertTrue("settings", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Settings</Status>") != -1;
                }
            }, 10000));
            Thread.sleep(1000);
            BufferedImage settings = R2d.getScreenImage();
            assertTrue("dial screen closed", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !(app.overview.group.getFrontModel() instanceof calls.dir.DialAppBase);
                }
            }, 20000));
            Thread.sleep(500);
            BufferedImage after = R2d.getScreenImage();
            Rect body = Skin.modeBodyBounds;
            for (int y = body.getY(); y < body.getY() + body.getHeight(); y++) {
                for (int x = body.getX(); x < body.getX() + body.getWidth(); x++) {
                    assertEquals("pixel " + x + "," + y, settings.getRGB(x, y), after.getRGB(x, y));
                }
            }
        } finally {
            UiDriver.push("Key:Settings");
        }
    }

    /** A call that rings over Settings hides the Settings page and shows its row with the selected call's band: the idle page after the call shows no Settings row, and Settings comes back as it was. */
    @Test
    public void callOverSettingsLeavesBothPagesWhole() throws Exception {
        idleLineShowsItsSoftKeys();
        UiDriver.push("Display:On");
        Thread.sleep(1000);
        BufferedImage idle = R2d.getScreenImage();
        UiDriver.push("Key:Settings");
        try {
            assertTrue("settings", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Settings</Status>") != -1;
                }
            }, 10000));
            Thread.sleep(1000);
            BufferedImage settings = R2d.getScreenImage();
            tell("incoming 1 5688 Far End");
            String id = await("state (\\d+) 1 3").group(1);
            assertTrue("call screen", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return linePage() != null && Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Answer\"") != -1;
                }
            }, 10000));
            assertTrue("band of the ringing call's row", UiDriver.shows(Skin.lineWindow.getBounds(), BAND));
            tell("hangup");
            await("state " + id + " 1 1");
            assertTrue("idle page as before the call", shows(idle));
            UiDriver.push("Key:Settings");
            assertTrue("settings again", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() throws Exception {
                    return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Settings</Status>") != -1;
                }
            }, 10000));
            assertTrue("settings page as before the call", shows(settings));
        } finally {
            UiDriver.push("Init:Settings");
        }
    }

    /**
     * A second call that rings over Settings while the first is connected brings the call screen up with its Answer key,
     * also after an earlier one rang there unanswered; Answer takes it and holds the first.
     */
    @Test
    public void secondCallRingingOverSettingsShowsWithItsAnswerKey() throws Exception {
        String first = answered();
        try {
            for (int i = 0; i < 2; i++) {
                UiDriver.push("Key:Settings");
                assertTrue("settings", UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() throws Exception {
                        return Loopback.get("Java/ModeInfo").body.indexOf("<Status>Settings</Status>") != -1;
                    }
                }, 10000));
                before = log().length();
                tell("incoming 1 568" + i + " Second");
                String second = await("state (\\d+) 1 3").group(1);
                assertTrue("the call screen with the ringing call's Answer key", UiDriver.waitFor(new UiDriver.Check() {
                    public boolean ok() throws Exception {
                        return linePage() != null && Loopback.get("Java/ModeInfo").body.indexOf("<Field Index=\"0\" Name=\"Answer\"") != -1;
                    }
                }, 10000));
                if (i == 0) {
                    tell("hangup " + second);
                    await("state " + second + " 1 1");
                }
            }
            UiDriver.push("Key:Soft1");
            await("state " + first + " 1 6");
        } finally {
            UiDriver.push("Init:Settings");
        }
    }

    /** Waits up to 10 s until the screen's body shows what it showed in the picture. */
    private static boolean shows(final BufferedImage picture) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                BufferedImage screen = R2d.getScreenImage();
                Rect body = Skin.modeBodyBounds;
                for (int y = body.getY(); y < body.getY() + body.getHeight(); y++) {
                    for (int x = body.getX(); x < body.getX() + body.getWidth(); x++) {
                        if (picture.getRGB(x, y) != screen.getRGB(x, y)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }, 10000);
    }

    /** A call that went through the dialling row keeps its state icon in its row: nothing is drawn above the line label. */
    @Test
    public void dialledCallShowsNothingAboveTheLineLabel() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Dial:5557");
        await("dial \\d+ 5557");
        assertTrue("call row drawn", UiDriver.drawnIn(new Rect(20, 70, 200, 20)));
        Thread.sleep(500);
        assertFalse("above the label", UiDriver.isDrawnIn(new Rect(200, 24, 60, 18)));
    }

    /** The first call row lies under the line's label row, not over it. */
    @Test
    public void firstCallRowIsUnderTheLineLabel() throws Exception {
        answered();
        assertTrue("row under the label", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                CallItemDisplay row = firstRow();
                return row != null && row.displayLocation != null
                    && row.displayLocation.getY() >= Skin.menuRow1Bounds.getY() - Skin.lineWindow.getBounds().getY();
            }
        }, 10000));
    }

    /** With a call held under a connected one, the held row shows its hold mark and the selected row its own background. */
    @Test
    public void heldAndSelectedCallsAreToldApart() throws Exception {
        UiDriver.push("Display:On");
        answered();
        secondCallAnswered("5687");
        assertTrue("held row marked, selected row highlighted", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                LineModel line = linePage();
                if (line == null || line.getList().size() != 2) {
                    return false;
                }
                CallItemDisplay held = (CallItemDisplay) line.getList().get(0);
                CallItemDisplay selected = (CallItemDisplay) line.getList().get(1);
                if (held.displayLocation == null || selected.displayLocation == null || held.lastIcon != Skin.iconHold) {
                    return false;
                }
                BufferedImage screen = R2d.getScreenImage();
                Rect window = Skin.lineWindow.getBounds();
                Rect icon = Skin.promptRightIconBounds;
                int heldY = window.getY() + held.displayLocation.getY() + icon.getY() + icon.getHeight() / 2;
                int selectedY = window.getY() + selected.displayLocation.getY() + icon.getY() + icon.getHeight() / 2;
                int mark = window.getX() + icon.getX() + 5;
                int beside = window.getX() + icon.getX() + icon.getWidth() + 9;
                return screen.getRGB(mark, heldY) != screen.getRGB(beside, heldY)
                    && screen.getRGB(beside, heldY) != screen.getRGB(beside, selectedY);
            }
        }, 10000));
    }

    /** Three calls on line 1, two held under the connected third, whose row is selected: the first is scrolled out above. Answers the first call's id. */
    private String threeCalls() throws Exception {
        UiDriver.push("Display:On");
        String first = answered();
        secondCallAnswered("5697");
        before = log().length();
        secondCallAnswered("5698");
        assertTrue("first call scrolled out above", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                CallItemDisplay row = firstRow();
                return row != null && row.displayLocation != null
                    && row.displayLocation.getY() >= Skin.lineWindow.getBounds().getHeight();
            }
        }, 10000));
        return first;
    }

    /** Scrolling a line's calls up to the first and back down leaves the line's label row drawn above them. */
    @Test
    public void scrollingALinesCallsLeavesItsLabelRow() throws Exception {
        threeCalls();
        Rect label = new Rect(Skin.menuRow0Bounds);
        assertTrue("label row drawn", UiDriver.drawnIn(label));
        UiDriver.push("Key:NavUp");
        UiDriver.push("Key:NavUp");
        assertTrue("first call scrolled in", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return firstRow().displayLocation.getY() == Skin.menuRow1Bounds.getY() - Skin.lineWindow.getBounds().getY();
            }
        }, 10000));
        UiDriver.push("Key:NavDwn");
        UiDriver.push("Key:NavDwn");
        assertTrue("first call scrolled out", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return firstRow().displayLocation.getY() >= Skin.lineWindow.getBounds().getHeight();
            }
        }, 10000));
        Thread.sleep(500);
        assertTrue("label row still drawn", UiDriver.isDrawnIn(label));
    }

    /** The call scrolled out above ends: the held call left is drawn in the first row again, over the connected one. */
    @Test
    public void callEndingAboveTheRowsShownLeavesTheOthersFromTheTop() throws Exception {
        tell("hangup " + threeCalls());
        assertTrue("held call in the first row", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                LineModel page = linePage();
                return page != null && page.getList().size() == 2
                    && ((CallItemDisplay) page.getList().get(0)).displayLocation.getY() == Skin.menuRow1Bounds.getY() - Skin.lineWindow.getBounds().getY();
            }
        }, 10000));
        Rect text = new Rect(Skin.menuItemFullBounds, firstRow().displayLocation);
        assertTrue("held row's text drawn", UiDriver.drawnIn(new Rect(text, Skin.lineWindow.getBounds().getPosition())));
    }

    /** Line 1 taken and a number dialled; answers the call's id once the far side has answered. */
    private String dialled(String number) throws Exception {
        String id = await("state (\\d+) 1 0").group(1);
        for (int i = 0; i < number.length(); i++) {
            UiDriver.push("Key:KeyPad" + number.charAt(i));
        }
        await("state " + id + " 1 5");
        return id;
    }

    /**
     * Of two dialled calls, the held first is resumed while the call screen's queue is busy (as on a
     * loaded machine: both calls have changed before it draws either): the second is held, its row
     * grows to two lines, and nothing is left drawn under the rows; the second resumed in turn keeps
     * nothing of its held mark in its row.
     */
    @Test
    public void heldCallResumedLeavesNothingUnderTheRows() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.push("Key:Line1");
        String first = dialled("5833");
        UiDriver.push("Key:Soft1");
        await("state " + first + " 1 6");
        before = log().length();
        UiDriver.push("Key:Soft2");
        dialled("5844");
        UiDriver.push("Key:NavUp");
        final UiDriver.Check resumeOffered = new UiDriver.Check() {
            public boolean ok() throws Exception {
                return Loopback.get("Java/ModeInfo").body.indexOf("Name=\"Resume\"") != -1;
            }
        };
        assertTrue("held call selected", UiDriver.waitFor(resumeOffered, 10000));
        final LineModel line = linePage();
        final CallItemDisplay top = (CallItemDisplay) line.getList().get(0);
        final CallItemDisplay held = (CallItemDisplay) line.getList().get(1);
        final QueueManager queue = SystemManager.getModuleByShortName("callui").getQueueManager();
        final boolean[] resumed = new boolean[1];
        // the queue waits until Resume is queued behind it, then until both calls have changed
        busy(queue, new UiDriver.Check() {
            public boolean ok() {
                return resumed[0];
            }
        });
        UiDriver.push("Key:Soft1");
        Thread.sleep(1000);
        busy(queue, new UiDriver.Check() {
            public boolean ok() {
                return ((CallAgentView) top.callAgent.getData()).getCallState() == CallState.CONNECTED
                    && ((CallAgentView) held.callAgent.getData()).getCallState() == CallState.LOCALHOLD;
            }
        });
        resumed[0] = true;
        await("state " + first + " 1 5");
        assertTrue("the rows only", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Rect window = Skin.lineWindow.getBounds();
                int end = held.displayBounds.getY() + held.displayBounds.getHeight();
                return held.lastIcon == Skin.iconHold && held.displayBounds.getY() == top.displayBounds.getY() + top.displayBounds.getHeight()
                    && !UiDriver.isDrawnIn(new Rect(window.getX(), window.getY() + end, window.getWidth(), window.getHeight() - end));
            }
        }, 10000));
        // the second resumed in turn: its row, one line again under the first's two, is its band down to its last line
        UiDriver.push("Key:NavDwn");
        assertTrue("second call selected", UiDriver.waitFor(resumeOffered, 10000));
        UiDriver.push("Key:Soft1");
        assertTrue("its last line the band's", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Rect window = Skin.lineWindow.getBounds();
                int end = held.displayBounds.getY() + held.displayBounds.getHeight();
                return top.lastIcon == Skin.iconHold && held.displayBounds.getY() == top.displayBounds.getY() + top.displayBounds.getHeight()
                    && held.displayBounds.getHeight() < top.displayBounds.getHeight()
                    && !UiDriver.isDrawnIn(new Rect(window.getX(), window.getY() + end - 1, held.displayBounds.getWidth(), 1));
            }
        }, 10000));
    }

    /** Keeps the queue busy until the check holds (10 s at most). */
    private static void busy(QueueManager queue, final UiDriver.Check until) {
        UiDriver.onQueue(queue, 1L, new Runnable() {
            public void run() {
                try {
                    UiDriver.waitFor(until, 10000);
                } catch (Exception e) {
                }
            }
        });
    }

    /** A third call dialled under two held calls scrolls the first out while it proceeds; once it connects, the three rows fit and the first is drawn again. */
    @Test
    public void dialledThirdCallConnectedShowsTheFirstAgain() throws Exception {
        UiDriver.push("Display:On");
        answered();
        secondCallAnswered("5699");
        before = log().length();
        UiDriver.push("Key:Soft1");
        await("state \\d+ 1 6");
        UiDriver.push("Key:Soft2");
        String third = await("state (\\d+) 1 0").group(1);
        UiDriver.push("Key:KeyPad7");
        assertTrue("first call scrolled out while the third proceeds", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return firstRow().displayLocation.getY() >= Skin.lineWindow.getBounds().getHeight();
            }
        }, 10000));
        await("state " + third + " 1 5");
        assertTrue("first call drawn again", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return firstRow().displayLocation.getY() < Skin.lineWindow.getBounds().getHeight();
            }
        }, 10000));
    }
}

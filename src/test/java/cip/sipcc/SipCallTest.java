package cip.sipcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cip.app.DemoApps;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.input.userio.NativeInputManager;
import cip.mmgr.MediaTermination;
import cip.props.BooleanProperty;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SIP call control through the cc_adapter stand-in (the far side is its control file, its
 * reports are the lines of control.log; call states: 1 idle, 2 ring out, 3 ring in, 5 connected, 6 held).
 */
public class SipCallTest {
    private File control;
    /** Log lines already looked at; the stand-in reads commands only once the line registers. */
    private int seen;

    @Before
    public void start() throws Exception {
        // the served configuration with a second calling line (button 2)
        StartedProgram.serveConfig("sip-tftp", "<line button=\"4\">", "<line button=\"2\"><featureID>9</featureID>"
            + "<name>1002</name><proxy>USECALLMANAGER</proxy></line><line button=\"4\">");
        StartedProgram.start();
        DemoApps.hold();
        control = new File(System.getProperty("cc_adapter.control"));
        seen = 0;
        await("registered 1 .*");
        seen = log().size();
    }

    @After
    public void hangUp() throws Exception {
        DemoApps.release();
        tell("hangup");
        UiDriver.key(7, 7);
        Thread.sleep(300);
    }

    private List log() throws IOException {
        List lines = new ArrayList();
        File f = new File(control.getPath() + ".log");
        if (f.exists()) {
            BufferedReader r = new BufferedReader(new FileReader(f));
            for (String l; (l = r.readLine()) != null;) {
                lines.add(l);
            }
            r.close();
        }
        return lines;
    }

    /** Waits for a new log line matching the pattern; answers its groups. */
    private Matcher await(String regex) throws Exception {
        final Pattern p = Pattern.compile(regex);
        final Matcher[] m = new Matcher[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                List lines = log();
                for (int i = seen; i < lines.size(); i++) {
                    Matcher x = p.matcher((String) lines.get(i));
                    if (x.matches()) {
                        m[0] = x;
                        seen = i + 1;
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
        List lines = log();
        assertNotNull("no log line " + regex + " in " + lines.subList(seen, lines.size()), m[0]);
        return m[0];
    }

    private void tell(String command) throws IOException {
        FileWriter w = new FileWriter(control, true);
        w.write(command + "\n");
        w.close();
    }

    @Test
    public void lineRegisters() throws Exception {
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ((BooleanProperty) BooleanProperty.getProperty("device.settings.fullyregistered")).getValue();
            }
        }, 5000));
    }

    @Test
    public void outgoingCallRingsOutAndConnects() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1234")));
        String id = await("dial (\\d+) 1234").group(1);
        await("state " + id + " 1 2");
        await("state " + id + " 1 5");
        tell("hangup " + id);
        await("state " + id + " 1 1");
    }

    /** A call placed by a Dial: push, the handset on hook, is on the speaker with its lamp; ended before it
     * connects, the speaker goes off, and the Speaker key then goes off hook at its first press. */
    @Test
    public void pushedCallIsOnTheSpeakerUntilItEnds() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1236")));
        String id = await("dial (\\d+) 1236").group(1);
        await("state " + id + " 1 2");
        assertTrue("speaker path and lamp", speakerLamp(true));
        tell("hangup " + id);
        await("state " + id + " 1 1");
        assertTrue("speaker off", speakerLamp(false));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Speaker")));
        id = await("state (\\d+) 1 0").group(1);
        UiDriver.push("Key:Speaker");
        await("state " + id + " 1 1");
    }

    private static boolean speakerLamp(final boolean lit) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] lamp = NativeInputManager.getLamp(6, 2);
                return (MediaTermination.getAudioPath() == MediaTermination.PATH_SPEAKER) == lit
                    && (lamp != null && lamp[0] == 2) == lit;
            }
        }, 5000);
    }

    /** Redial on a call with dial tone dials the last number on that call. */
    @Test
    public void redialOnDialToneDialsOnThatCall() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Dial:1237")));
        String id = await("dial (\\d+) 1237").group(1);
        tell("hangup " + id);
        await("state " + id + " 1 1");
        UiDriver.key(7, 6);
        id = await("state (\\d+) 1 0").group(1);
        UiDriver.awaitDialTone();
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("dial " + id + " 1237");
    }

    /** Line key 2 over a held call, no audio device in use: its call has the speaker, and End call turns it off. */
    @Test
    public void secondLineCallOverAHeldCallLeavesTheSpeakerAtItsEnd() throws Exception {
        String id = answered("5681");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("state " + id + " 1 6");
        assertTrue("speaker off on hold", speakerLamp(false));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Line2")));
        id = await("state (\\d+) 2 0").group(1);
        assertTrue("speaker path and lamp", speakerLamp(true));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft2")));
        await("state " + id + " 2 1");
        assertTrue("speaker off", speakerLamp(false));
    }

    /** Forward all (its soft key, then a number) shows its target on the call screen's status line until it is turned off. */
    @Test
    public void forwardAllShowsOnTheStatusLine() throws Exception {
        final cip.comp.ComponentApplication app = (cip.comp.ComponentApplication) cip.system.SystemManager.getModuleByShortName("callui");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft3")));
        for (int i = 0; i < 4; i++) {
            UiDriver.push("Key:KeyPad" + "5000".charAt(i));
        }
        UiDriver.key(1, 12);
        await("forward 1 5000");
        try {
            assertTrue("forward shown", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return app.overview.getModel().getStatus() != null && app.overview.getModel().getStatus().getName().endsWith("5000");
                }
            }, 5000));
        } finally {
            UiDriver.push("Key:Soft3");
            await("forward 1 off");
        }
    }

    /** After a call (such as the forward-all call) the idle screen draws the feature keys' labels again: Dave on key 4. */
    @Test
    public void featureKeyLabelsAreDrawnAgainAfterACall() throws Exception {
        UiDriver.push("Display:On");
        UiDriver.key(7, 6);
        String id = await("state (\\d+) 1 0").group(1);
        UiDriver.key(7, 7);
        await("state " + id + " 1 1");
        assertTrue("row of key 4 drawn", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                // row 3 (key 4) differs from row 5, where no key is
                Rect window = Skin.lineWindow.getBounds();
                int y3 = Skin.getMenuRowBounds()[3].getY();
                int y5 = Skin.getMenuRowBounds()[5].getY();
                BufferedImage screen = R2d.getScreenImage();
                for (int x = window.getX(); x < window.getX() + window.getWidth(); x++) {
                    for (int y = 0; y < 21; y++) {
                        if (screen.getRGB(x, y3 + y) != screen.getRGB(x, y5 + y)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 10000));
    }

    /** Off hook by the hook switch, digits by the keypad, the call rings out and connects. */
    @Test
    public void offHookAndKeypadDigitsPlaceACall() throws Exception {
        UiDriver.key(7, 6);
        String id = await("state (\\d+) 1 0").group(1);
        UiDriver.awaitDialTone();
        int[] digits = {1, 2, 3, 4, 12};
        for (int i = 0; i < digits.length; i++) {
            UiDriver.key(1, digits[i]);
        }
        await("dial " + id + " 1234");
        await("state " + id + " 1 5");
    }

    /** Digits typed on hook go to the dial field, which takes each key as one digit; the Dial soft key dials 4111. */
    @Test
    public void keypadDialsRepeatedDigits() throws Exception {
        int[] digits = {4, 1, 1, 1};
        for (int i = 0; i < digits.length; i++) {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:KeyPad" + digits[i])));
        }
        Thread.sleep(1000);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("dial \\d+ 4111");
    }

    @Test
    public void incomingCallRingsAndIsAnswered() throws Exception {
        tell("incoming 1 5678 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        assertTrue("the ringer rings", ringing(true));
        UiDriver.key(7, 6);
        await("state " + id + " 1 5");
        assertTrue("the ring stops on answer", ringing(false));
    }

    /** Keys typed on an answered call go to it as tones, each once. */
    @Test
    public void keypadDigitsOnAConnectedCallGoOutAsTones() throws Exception {
        String id = answered("4455");
        int from = seen;
        String[] keys = {"5", "Star", "Pound"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:KeyPad" + keys[i])));
        }
        await("digit " + id + " #");
        List lines = log().subList(from, seen), sent = new ArrayList();
        for (int i = 0; i < lines.size(); i++) {
            if (((String) lines.get(i)).startsWith("digit ")) {
                sent.add(lines.get(i));
            }
        }
        assertEquals(Arrays.asList(new String[] {"digit " + id + " 5", "digit " + id + " *", "digit " + id + " #"}), sent);
    }

    /** A call answered with the Answer soft key, the handset on hook, is on the speaker with its lamp lit. */
    @Test
    public void answerSoftKeyTakesTheCallOnTheSpeaker() throws Exception {
        answered("5680");
        assertTrue("speaker path and lamp", speakerLamp(true));
    }

    /** On a connected call the Conference label, wider than its key, stands on the line of the Hold label. */
    @Test
    public void conferenceLabelStandsLevelWithHold() throws Exception {
        UiDriver.push("Display:On");
        answered("4455");
        assertTrue("Conference drawn level with Hold", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return labelTop(0) > 0 && labelTop(3) == labelTop(0);
            }
        }, 5000));
    }

    /** The first pixel row drawn in soft key cell i (the background as at its lower right corner), -1 with none. */
    private static int labelTop(int i) {
        Rect cell = Skin.gridCells[i];
        BufferedImage screen = R2d.getScreenImage();
        int background = screen.getRGB(cell.getX() + cell.getWidth() - 1, cell.getY() + cell.getHeight() - 1);
        for (int y = cell.getY(); y < cell.getY() + cell.getHeight(); y++) {
            for (int x = cell.getX(); x < cell.getX() + cell.getWidth(); x++) {
                if (screen.getRGB(x, y) != background) {
                    return y;
                }
            }
        }
        return -1;
    }

    /** A call feature: the Hold soft key holds the connected call; Resume (then the first soft key) takes it back;
     * after the far end hangs up, the next lift of the handset starts a new call. */
    @Test
    public void softKeysHoldAndResumeACall() throws Exception {
        tell("incoming 1 5679 Far End");
        String id = await("state (\\d+) 1 3").group(1);
        UiDriver.key(7, 6);
        await("state " + id + " 1 5");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("state " + id + " 1 6");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("state " + id + " 1 5");
        tell("hangup " + id);
        await("state " + id + " 1 1");
        UiDriver.key(7, 7);
        UiDriver.key(7, 6);
        await("state (\\d+) 1 0");
    }

    /** Transfer on an answered call, 4567 dialled on the consultation call and answered, Transfer again: both calls end. */
    @Test
    public void transferSoftKeyCompletesATransfer() throws Exception {
        String[] ids = consultation("Key:Soft3");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft3")));
        await("state " + ids[0] + " 1 1");
        await("state " + ids[1] + " 1 1");
    }

    /** Conference likewise, Conference again: the held call ends and the consultation is the one conferenced call. */
    @Test
    public void conferenceSoftKeyJoinsTheCalls() throws Exception {
        String[] ids = consultation("Key:Soft4");
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft3")));
        await("state " + ids[0] + " 1 1");
        await("state " + ids[1] + " 1 11");
    }

    /** An incoming call from the number, answered with the Answer soft key: its id once it is connected. */
    private String answered(String number) throws Exception {
        tell("incoming 1 " + number + " Far End");
        String id = await("state (\\d+) 1 3").group(1);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Soft1")));
        await("state " + id + " 1 5");
        return id;
    }

    /** An answered call, the key that opens a consultation on it, 4567# typed there until it connects: both call ids. */
    private String[] consultation(String key) throws Exception {
        String held = answered("4458");
        assertEquals(0, UiDriver.status(UiDriver.push(key)));
        await("state " + held + " 1 6");
        String id = await("state (\\d+) 1 0").group(1);
        String[] keys = {"4", "5", "6", "7", "Pound"};
        for (int i = 0; i < keys.length; i++) {
            UiDriver.push("Key:KeyPad" + keys[i]);
        }
        await("state " + id + " 1 5");
        return new String[] {held, id};
    }

    /** The Privacy key of the config (button 11) turns privacy on and, once the stack reports it on, off again. */
    @Test
    public void privacyKeyTurnsPrivacyOnAndOff() throws Exception {
        UiDriver.key(3, 11);
        await("feature \\d+ 11 PRIVACY_ON 2");
        assertTrue("privacy not turned off", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() throws Exception {
                UiDriver.key(3, 11);
                Thread.sleep(500);
                return log().subList(seen, log().size()).contains("feature 0 11 PRIVACY_OFF 2");
            }
        }, 10000));
    }

    /** regfail (every line failed to register): the unregistration alarm goes out, and the line registers again. */
    @Test
    public void registrationFailureRaisesTheUnregistrationAlarm() throws Exception {
        tell("regfail");
        await("alarm <\\?xml.*");
        await("<String name=\"DeviceIPv4Address\">.+</String>");
        await("registered 1 .*");
    }

    /** Waits until the media engine stand-in rings (or is silent). */
    private static boolean ringing(final boolean on) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return (MediaTermination.getRing() != null) == on;
            }
        }, 5000);
    }
}

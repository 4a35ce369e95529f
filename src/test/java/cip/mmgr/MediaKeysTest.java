package cip.mmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.input.userio.NativeInputManager;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The speaker, headset and volume keys (input stand-in media buttons: type 6, values 1
 * speaker, 2 headset, 4 volume up, 5 volume down; or Key: pushes) switch the media engine
 * stand-in's audio path and volume. (Mute works in a call only: tested in cip.sccp.SccpCallTest.)
 */
public class MediaKeysTest {
    private int idlePath;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        idlePath = MediaTermination.getAudioPath();
    }

    @After
    public void backToIdle() throws Exception {
        if (MediaTermination.getAudioPath() == MediaTermination.PATH_SPEAKER) {
            UiDriver.key(6, 1);
        } else if (MediaTermination.getAudioPath() == MediaTermination.PATH_HEADSET) {
            UiDriver.key(6, 2);
        }
        path(idlePath);
    }

    /** Waits until the engine's audio path is the given one. */
    private static void path(final int path) throws Exception {
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getAudioPath() == path;
            }
        }, 5000);
        assertEquals("audio path", path, MediaTermination.getAudioPath());
    }

    @Test
    public void speakerKeyTurnsTheSpeakerOnAndOff() throws Exception {
        UiDriver.key(6, 1);
        path(MediaTermination.PATH_SPEAKER);
        UiDriver.key(6, 1);
        path(idlePath);
    }

    /** A call on the speaker that the far end ends while it dials (no stream was open) leaves the speaker. */
    @Test
    public void speakerGoesOffWhenItsCallEndsWithoutAStream() throws Exception {
        StartedProgram.awaitLog(0, "registered 1 \\d+", 20000);
        int since = StartedProgram.log().length();
        UiDriver.push("Key:Speaker");
        path(MediaTermination.PATH_SPEAKER);
        StartedProgram.awaitLog(since, "state \\d+ 1 0", 10000);
        StartedProgram.tell("hangup");
        path(idlePath);
    }

    /** The speaker key's lamp (media lamp 2) is lit (2) while the speaker is in use and dark (1) after. */
    @Test
    public void speakerLampFollowsTheSpeaker() throws Exception {
        UiDriver.key(6, 1);
        path(MediaTermination.PATH_SPEAKER);
        lamp(2, 2);
        UiDriver.key(6, 1);
        path(idlePath);
        lamp(2, 1);
    }

    private static void lamp(final int lamp, final int color) throws Exception {
        assertTrue("lamp " + lamp + " color " + color, UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                int[] l = NativeInputManager.getLamp(6, lamp);
                return l != null && l[0] == color;
            }
        }, 5000));
    }

    @Test
    public void headsetPushSwitchesToTheHeadsetAndBack() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Headset")));
        path(MediaTermination.PATH_HEADSET);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Headset")));
        path(idlePath);
    }

    /** On the headset the volume keys step the ringer off hook (dial tone, no call yet) and the headset in a call. */
    @Test
    public void volumeKeysStepTheRingerOffHookAndTheHeadsetInACall() throws Exception {
        StartedProgram.awaitLog(0, "registered 1 \\d+", 20000);
        int since = StartedProgram.log().length();
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Headset")));
        path(MediaTermination.PATH_HEADSET);
        volumeDown(3);
        StartedProgram.awaitLog(since, "state \\d+ 1 0", 10000);
        UiDriver.awaitDialTone();
        UiDriver.push("Key:KeyPad5");
        UiDriver.push("Key:Pound");
        String id = StartedProgram.awaitLog(since, "state (\\d+) 1 5", 10000).group(1);
        volumeDown(1);
        // the call ends before the next test
        StartedProgram.tell("hangup");
        StartedProgram.awaitLog(since, "state " + id + " 1 1", 10000);
    }

    /** VolDwn takes the volume of the channel (1 headset, 3 ringer) one step down. */
    private static void volumeDown(final int channel) throws Exception {
        final int before = MediaTermination.getVolume(channel);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:VolDwn")));
        assertTrue("volume " + channel + " down from " + before, UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getVolume(channel) == before - 1;
            }
        }, 5000));
    }

    @Test
    public void volumeKeysChangeTheSpeakerVolume() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Speaker")));
        path(MediaTermination.PATH_SPEAKER);
        final int before = MediaTermination.getVolume(2);
        assertEquals(0, UiDriver.status(UiDriver.push("Key:VolUp")));
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getVolume(2) != before;
            }
        }, 5000);
        assertTrue("speaker volume up from " + before, MediaTermination.getVolume(2) > before);
        UiDriver.key(6, 5);
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getVolume(2) == before;
            }
        }, 5000);
        assertEquals("speaker volume down again", before, MediaTermination.getVolume(2));
    }
}

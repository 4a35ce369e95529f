package cip.midp.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cip.mmgr.MediaTermination;
import cip.system.StartedProgram;
import cip.system.UiDriver;

import javax.microedition.media.Manager;

import org.junit.Test;

/** H6: a MIDlet's tone (javax.microedition.media.Manager.playTone) plays through the media manager. */
public class TonePlayerTest {
    /** The tone reaches the media engine at once and is over after its duration. */
    @Test
    public void playToneSoundsForItsDuration() throws Exception {
        StartedProgram.start();
        long start = System.currentTimeMillis();
        Manager.playTone(69, 300, 80);
        assertNotNull("tone plays", MediaTermination.getToneSequence());
        assertTrue("tone over", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getToneSequence() == null;
            }
        }, 3000));
        assertTrue("played its 300 ms", System.currentTimeMillis() - start >= 300);
    }
}

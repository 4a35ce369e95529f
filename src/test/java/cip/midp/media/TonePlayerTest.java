package cip.midp.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cip.app.CloseReason;
import cip.app.DemoApps;
import cip.comp.ComponentApplication;
import cip.midp.ExampleSuite;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midlet.MIDletContext;
import cip.mmgr.MediaTermination;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** H6: a MIDlet's tone (javax.microedition.media.Manager.playTone) plays through the media manager. */
public class TonePlayerTest {
    /** The example suite is built before the program starts (see ExampleSuite.jadUrl). */
    @BeforeClass
    public static void buildSuite() throws Exception {
        ExampleSuite.jadUrl();
    }

    /**
     * The tone reaches the media engine at once and is over after its duration; then no thread
     * that stopped it is left in the thread group of its caller (a MIDlet's end waits for those).
     */
    @Test
    public void playToneSoundsForItsDuration() throws Exception {
        StartedProgram.start();
        final ThreadGroup group = new ThreadGroup("tone caller");
        final Exception[] failure = new Exception[1];
        Thread caller = new Thread(group, "tone") {
            public void run() {
                try {
                    Manager.playTone(69, 300, 80);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        long start = System.currentTimeMillis();
        caller.start();
        caller.join();
        assertNull(failure[0]);
        assertNotNull("tone plays", MediaTermination.getToneSequence());
        assertTrue("tone over", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getToneSequence() == null;
            }
        }, 3000));
        assertTrue("played its 300 ms", System.currentTimeMillis() - start >= 300);
        assertTrue("threads left: " + group.activeCount(), UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return group.activeCount() == 0;
            }
        }, 3000));
    }

    /** The player of the tone device that a MIDlet creates goes through its states: started, it is started. */
    @Test
    public void toneDevicePlayerStarts() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        try {
            assertTrue("installed", ExampleSuite.provision());
            assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
            assertTrue("MIDlet started", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return ErrorLogger.getMidletCount() == 1;
                }
            }, 10000));
            MIDletContext mc = ErrorLogger.getMidlets()[0];
            final int[] state = {-1};
            ((Display) mc.display).callSerially(new Runnable() {
                public void run() {
                    try {
                        Player p = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
                        p.start();
                        state[0] = p.getState();
                        p.close();
                    } catch (Exception e) {
                        state[0] = -2;
                    }
                }
            });
            assertTrue("player state " + state[0], UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return state[0] == Player.STARTED;
                }
            }, 5000));
            ((ComponentApplication) SystemManager.getModuleByShortName("services")).requestToClose(CloseReason.USER);
        } finally {
            DemoApps.release();
        }
    }
}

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
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

/** A MIDlet's tone (javax.microedition.media.Manager.playTone) plays through the media manager. */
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

    /** A tone played while another still plays sounds for its own duration: the stop of the first does not end it. */
    @Test
    public void secondToneKeepsItsDuration() throws Exception {
        StartedProgram.start();
        long start = System.currentTimeMillis();
        Manager.playTone(69, 200, 80);
        Manager.playTone(72, 5000, 80);
        while (System.currentTimeMillis() - start < 800) {
            Thread.sleep(50);
        }
        assertNotNull("second tone plays", MediaTermination.getToneSequence());
        assertTrue("tone over", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return MediaTermination.getToneSequence() == null;
            }
        }, 10000));
    }

    /**
     * The player of the tone device that a MIDlet creates goes through its states: started, it is started. While it
     * plays, the volume keys step its volume and the mute key reaches it, each with its event. A MIDlet that ends while
     * its player plays gives the keys back: they change the phone's volume again, and the player of the MIDlet run
     * next takes them.
     */
    @Test
    public void playingPlayerTakesTheVolumeKeys() throws Exception {
        StartedProgram.start();
        DemoApps.hold();
        try {
            assertTrue("installed", ExampleSuite.provision());
            final java.util.List<String> events = startPlayer();
            assertEquals(0, UiDriver.status(UiDriver.push("Key:VolUp")));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:VolUp")));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:VolDwn")));
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Mute")));
            assertTrue("events " + events, UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return events.toString().equals("[started 0, volumeChanged 1, volumeChanged 2, volumeChanged 1, com.cisco.micMuteChanged 1]");
                }
            }, 5000));
            closeServices();
            final String volumes = volumes();
            assertEquals(0, UiDriver.status(UiDriver.push("Key:VolUp")));
            assertTrue("phone volume changed from " + volumes, UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !volumes.equals(volumes());
                }
            }, 5000));
            final java.util.List<String> next = startPlayer();
            assertEquals(0, UiDriver.status(UiDriver.push("Key:VolUp")));
            assertTrue("events " + next, UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return next.toString().equals("[started 0, volumeChanged 1]");
                }
            }, 5000));
            closeServices();
        } finally {
            DemoApps.release();
        }
    }

    /** The players started, held as a MIDlet holds the player it plays. */
    private static final java.util.List<Player> players = new java.util.Vector<Player>();

    /** Starts the example MIDlet and, on its event thread, a player of the tone device; answers the player's events with its volume. */
    private static java.util.List<String> startPlayer() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Application:Example/Notes")));
        assertTrue("MIDlet started", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ErrorLogger.getMidletCount() == 1;
            }
        }, 10000));
        MIDletContext mc = ErrorLogger.getMidlets()[0];
        final int[] state = {-1};
        final java.util.List<String> events = new java.util.Vector<String>();
        ((Display) mc.display).callSerially(new Runnable() {
            public void run() {
                try {
                    Player p = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
                    p.addPlayerListener(new PlayerListener() {
                        public void playerUpdate(Player player, String event, Object data) {
                            events.add(event + " " + ((VolumeControl) player.getControl("VolumeControl")).getLevel());
                        }
                    });
                    p.start();
                    players.add(p);
                    state[0] = p.getState();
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
        return events;
    }

    /** Closes Services and with it the MIDlet's page: the MIDlet ends, its player still playing. */
    private static void closeServices() throws Exception {
        ((ComponentApplication) SystemManager.getModuleByShortName("services")).requestToClose(CloseReason.USER);
        assertTrue("MIDlet ended", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return ErrorLogger.getMidletCount() == 0;
            }
        }, 10000));
    }

    /** The volumes of the media engine's channels. */
    private static String volumes() {
        String v = "";
        for (int channel = 0; channel < 4; channel++) {
            v += MediaTermination.getVolume(channel) + " ";
        }
        return v;
    }
}

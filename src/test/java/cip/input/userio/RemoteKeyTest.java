/*
 * Checks that a pushed Key: command and a real keypad press both reach the focused application as
 * a key down followed by a key up. Before each test a recording Probe becomes the key-5 feature of
 * every application, so polling the probes shows which one got the key; after each test the
 * features are cleared. One test drives CharKeyHandler directly with a collecting sink.
 */
package cip.input.userio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.Application;
import cip.app.KeyEvent;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A Key: push and a real keypad key are pressed and released in the focused application. */
public class RemoteKeyTest {
    private Application[] apps;
    /**
     * One probe per application, at the same index as in apps, so a probe's index names the
     * application that got the key.
     */
    private Probe[] probes;

    /** Records the invocation reasons of one application's key-5 feature. */
    static final class Probe extends AppDescriptor {
        final List reasons = new ArrayList();

        Probe() {
            super("probe", true, 0, null);
            // Both flags make the probe run on press and on release; the tests expect exactly
            // those two reasons.
            setInvocationFlags(AppEvent.REASON_DOWN | AppEvent.REASON_UP);
        }

        /**
         * Synchronized so that pressedIn, locking the same probe, reads reasons without racing the
         * additions.
         */
        public synchronized void performAction(int reason) {
            reasons.add(new Integer(reason));
        }
    }

    @Before
    public void installProbes() throws Exception {
        StartedProgram.start();
        apps = SystemManager.getApplicationManager().getApplications();
        probes = new Probe[apps.length];
        for (int i = 0; i < apps.length; i++) {
            probes[i] = new Probe();
            // Every application gets a probe, since focus may change before the key arrives.
            apps[i].setKeypadFeature(KeyEvent.KEY_5, probes[i]);
        }
    }

    @After
    public void removeProbes() {
        for (int i = 0; i < apps.length; i++) {
            apps[i].setKeypadFeature(KeyEvent.KEY_5, null);
        }
    }

    /** A typed character reaches the sink in the message's first parameter; backspace leaves it empty. */
    @Test
    public void characterKeyCarriesItsCharacter() {
        final List params = new ArrayList();
        CharKeyHandler handler = new CharKeyHandler(new MessageSink() {
            public void sinkMessage(Message message) {
                params.add(((ParameterizedMessage) message).getParam1());
            }
        });
        handler.onCharacter('7');
        handler.onBackspace();
        // Backspace sends null as the first parameter, so the list prints as [7, null].
        assertEquals("[7, null]", params.toString());
    }

    /** Waits until one application got the key down and up; answers it. */
    private Application pressedIn() throws Exception {
        // A one-element array lets the anonymous check hand back the application it found.
        final Application[] hit = new Application[1];
        UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                for (int i = 0; i < probes.length; i++) {
                    synchronized (probes[i]) {
                        if (probes[i].reasons.size() >= 2) {
                            hit[0] = apps[i];
                            // Reason 2 must come before reason 4; a probe holding two or more
                            // entries in another order fails here.
                            assertEquals("down, then up", "[2, 4]", probes[i].reasons.toString());
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 5000);
        // The result of waitFor is not checked, so a timeout shows up here as hit[0] still null.
        assertTrue("the key reached no application", hit[0] != null);
        return hit[0];
    }

    @Test
    public void keyPushPressesTheKeyInTheFocusedApplication() throws Exception {
        Application focused = SystemManager.getApplicationManager().getFocusedApplication();
        assertEquals(0, UiDriver.status(UiDriver.push("Key:KeyPad5")));
        Application hit = pressedIn();
        // Focus can move between reading it and the key arriving, so either the earlier or the
        // current focused application passes.
        assertTrue(hit == focused || hit == SystemManager.getApplicationManager().getFocusedApplication());
    }

    @Test
    public void realKeyPressReachesTheFocusedApplication() throws Exception {
        Application focused = SystemManager.getApplicationManager().getFocusedApplication();
        UiDriver.key(1, 5);
        Application hit = pressedIn();
        assertTrue(hit == focused || hit == SystemManager.getApplicationManager().getFocusedApplication());
    }
}

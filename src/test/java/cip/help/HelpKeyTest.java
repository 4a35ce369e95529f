package cip.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.MessageService;
import cip.app.Notification;
import cip.localization.Phrases;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The ? (Info) key pressed once shows the information hint on the prompt bar for 5 s (or until another prompt
 * replaces it); pressed again while it shows, it opens the default help.
 */
public class HelpKeyTest {
    private MessageService messages;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        messages = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
    }

    private boolean hint(final boolean shown, long timeout) throws Exception {
        return UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                Notification[] items = messages.getItems();
                boolean found = false;
                for (int i = 0; i < items.length; i++) {
                    found |= items[i] != null && Phrases.getPhrase(337).equals(items[i].getText());
                }
                return found == shown;
            }
        }, timeout);
    }

    /** The hint ends with its timer and no help opens by itself. */
    @Test
    public void infoKeyOnceShowsTheHintForFiveSeconds() throws Exception {
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Info")));
            assertTrue("hint shown", hint(true, 3000));
            assertTrue("hint hidden", hint(false, 8000));
            assertTrue("hint ended by its timer", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return !SystemManager.getHelpManager().isHelpShown();
                }
            }, 8000));
            Thread.sleep(500);
        } finally {
            System.setOut(old);
        }
        assertTrue("no help opened", console.toString().indexOf("native help opened") == -1);
    }

    /** Init:Help ends a hint that shows, so the next press shows the hint again instead of opening help. */
    @Test
    public void initHelpEndsTheHint() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Info")));
        assertTrue("hint shown", hint(true, 3000));
        assertEquals(0, UiDriver.status(UiDriver.push("Init:Help")));
        assertTrue("hint hidden", hint(false, 1000));
        assertTrue("next press starts over", !SystemManager.getHelpManager().isHelpShown());
    }

    /** A second press (after 0.5 s) while the hint shows takes it away and opens the default help (native viewer). */
    @Test
    public void infoKeyTwiceOpensTheDefaultHelp() throws Exception {
        // a hint shown before (another prompt may have covered it) ends with its 5 s timer
        assertTrue(UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !SystemManager.getHelpManager().isHelpShown();
            }
        }, 6000));
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Info")));
        assertTrue("hint shown", hint(true, 3000));
        Thread.sleep(600);
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            assertEquals(0, UiDriver.status(UiDriver.push("Key:Info")));
            assertTrue("native help opened", UiDriver.waitFor(new UiDriver.Check() {
                public boolean ok() {
                    return console.toString().indexOf("native help opened") != -1;
                }
            }, 3000));
        } finally {
            System.setOut(old);
        }
        assertTrue("hint hidden", hint(false, 1000));
    }
}

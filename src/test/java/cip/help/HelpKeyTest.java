package cip.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.MessageService;
import cip.app.Notification;
import cip.localization.Phrases;
import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** B8: the ? (Info) key pressed once shows the information hint on the prompt bar for 5 s (or until another prompt replaces it). */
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

    @Test
    public void infoKeyOnceShowsTheHintForFiveSeconds() throws Exception {
        assertEquals(0, UiDriver.status(UiDriver.push("Key:Info")));
        assertTrue("hint shown", hint(true, 3000));
        assertTrue("hint hidden", hint(false, 8000));
    }
}

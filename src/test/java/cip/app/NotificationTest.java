package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** B2: notifications posted to and removed from the MessageService become the prompt and notification text. */
public class NotificationTest {
    private MessageService messages;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        messages = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
    }

    @Test
    public void postedNotificationsShowUntilRemovedOrTimedOut() throws Exception {
        Notification prompt = new Notification("P27 prompt", 0);
        Notification note = new Notification("P27 note", 3);
        messages.post(prompt);
        messages.post(note);
        assertEquals("P27 prompt", messages.getTitle());
        assertEquals("P27 note", messages.getHint());
        messages.remove(note);
        messages.remove(prompt);
        assertTrue(!"P27 prompt".equals(messages.getTitle()) && !"P27 note".equals(messages.getHint()));
        // a timed notification goes by itself
        messages.show(new Notification("P27 timed", 3), 300L);
        assertEquals("P27 timed", messages.getHint());
        assertTrue("timed notification removed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !"P27 timed".equals(messages.getHint());
            }
        }, 5000));
    }
}

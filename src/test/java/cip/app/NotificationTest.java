package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;
import cip.system.SystemManager;
import cip.system.UiDriver;

import org.junit.Before;
import org.junit.Test;

/** Notifications posted to and removed from the MessageService become the prompt and notification text. */
public class NotificationTest {
    private MessageService messages;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        messages = (MessageService) SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
    }

    @Test
    public void postedNotificationsShowUntilRemovedOrTimedOut() throws Exception {
        Notification prompt = new Notification("Demo prompt", 0);
        Notification note = new Notification("Demo note", 3);
        messages.post(prompt);
        messages.post(note);
        assertEquals("Demo prompt", messages.getTitle());
        assertEquals("Demo note", messages.getHint());
        messages.remove(note);
        messages.remove(prompt);
        assertTrue(!"Demo prompt".equals(messages.getTitle()) && !"Demo note".equals(messages.getHint()));
        // a timed notification goes by itself
        messages.show(new Notification("Demo timed", 3), 300L);
        assertEquals("Demo timed", messages.getHint());
        assertTrue("timed notification removed", UiDriver.waitFor(new UiDriver.Check() {
            public boolean ok() {
                return !"Demo timed".equals(messages.getHint());
            }
        }, 5000));
    }
}

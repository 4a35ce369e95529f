package cip.input.userio;

import cip.app.KeyEvent;
import cip.system.QueueManager;

/**
 * A text entry that takes the keypad keys as well as the characters while it is the character
 * listener (the focused entry): a key pressed and released edits its text.
 */
public interface KeypadInput extends CharacterListener {
    public void processKey(KeyEvent key);
    public void releaseKey(KeyEvent key);
    /** The queue of the entry's application: the entry takes the keys while that one has the focus. */
    public QueueManager getQueueManager();
}

package cip.help;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Interface for information listener that gets event from information dialog on
 * key press
 * 
 * 
 */
public interface InfoListener extends SystemListener {
    /**
     * Message family for information listener.
     * 
     * @see MessageFamily
     */
    public static final MessageFamily FAMILY = new InfoListenerFamily();

    /**
     * Selected information
     * 
     */
    public void selectedInfo();

}

/*
 * Has one operation, setSize; FAMILY is the shared ResizeFamily whose id senders and sinks
 * compare.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ResizeApi extends SystemListener {
    
    public static final MessageFamily FAMILY = new ResizeFamily();
    
    void setSize(int width, int height);
}

/*
 * Offers setText and setFont; FAMILY is the shared TextFamily whose id senders and sinks compare.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

import javax.microedition.lcdui.Font;

public interface TextApi extends SystemListener {
    
    public static final MessageFamily FAMILY = new TextFamily();

    void setText(String text);
    
    void setFont(Font font);
}

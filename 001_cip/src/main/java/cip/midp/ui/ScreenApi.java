package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 
 * All APIs brokered by this Message.
 */
public interface ScreenApi extends SystemListener {
    
    /**
     * Shared family whose id ScreenSink compares against to accept a message.
     */
    public static final MessageFamily FAMILY = new ScreenFamily();

    void setTitleImage(String title, Image titleImage);
    
    /**
     * Sent as message id 2 with the int boxed as an Integer.
     */
    void setCurrent(int nextDisplayable);
    
    void show();

    /**
     * A String item is being inserted into the List at the position
     * indicated by paramOne which holds an Integer. 
     */
    void insertItem(int index, String label, Image icon);

    void setItem(int index, String label, Image icon);

    void addCommand(Command command);
    
    void setItemEnabled(int index, boolean enabled);
    
    /**
     * The array itself is passed along in the message.
     */
    void setFlags(boolean[] flags);
    
    void setFont(int index, Font f);
    
    void removeItem(int index);
    
}

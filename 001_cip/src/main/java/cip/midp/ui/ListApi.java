package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * 
 * All APIs brokered by this Message.
 */

public interface ListApi extends SystemListener {
    
    /**
     * Shared family whose id ListSink compares against to accept a message.
     */
    public static final MessageFamily FAMILY = new ListFamily();
    
    void setPosition(int x, int y);
    
    /**
     * A String item is being inserted into the List at the position
     * indicated by paramTwo which holds an Integer. 
     */
    void insertString(String item, int index);

    void append(String item);
    
    /**
     * Takes an index, which travels in the message boxed as an Integer.
     */
    void setSelectedIndex(int text);

    void deleteIndex(int text);
    
    void remove(String item);
}

/*
 * Turns each ScreenApi call into a ThreadMessage with ids 1 to 10 in declaration order. Int and
 * boolean arguments are boxed, and the message goes through send from SenderBase. ScreenSink
 * decodes the same ids and parameter order, so both files must change together.
 */
package cip.midp.ui;

import cip.system.MessageSink;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 
 * All APIs brokered by this Message.
 */
public final class ScreenSender extends SenderBase implements ScreenApi {
    
    public ScreenSender(MessageSink sink) {
        super(sink, FAMILY);
    }

    @Override
    public void setTitleImage(String title, Image titleImage) {
        send(new ThreadMessage(sink, this, (short) 1, title, titleImage));
    }

    @Override
    public void setCurrent(int nextDisplayable) {
        send(new ThreadMessage(sink, this, (short) 2,  
                new Integer(nextDisplayable)));
    }

    @Override
    public void show() {
        // Show carries no parameters.
        send(new ThreadMessage(sink, this, (short) 3));

    }

    @Override
    public void insertItem(int index, String item, Image icon) {
        // The order is index, label, icon, matching the casts in ScreenSink case 4; setItem uses
        // the same order under id 5.
        send(new ThreadMessage(sink,
                this,
                (short) 4, 
                new Integer(index), 
                item, 
                icon));
        
    }

    @Override
    public void setItem(int index, String item, Image icon) {
        send(new ThreadMessage(sink,
                this,
                (short) 5, 
                new Integer(index), 
                item, 
                icon));
        
    }    

    @Override
    public void addCommand(Command command) {
       send(new ThreadMessage(sink, this, (short) 6, command));
    }

    @Override
    public void setItemEnabled(int index, boolean enabled) {
        // The boolean travels as a Boolean object, and ScreenSink case 7 unboxes it.
        send(new ThreadMessage(sink, this, (short) 7, 
                new Integer(index), new Boolean(enabled)));
    }

    @Override
    public void setFlags(boolean[] stateFlags) {
        // The flag array is the only parameter.
        send(new ThreadMessage(sink, this, (short) 8, stateFlags));
    }
    
    @Override
    public void setFont(int index, Font f) {
        // The index comes first and the font second.
        send(new ThreadMessage(sink, this, (short) 9, new Integer(index), f));
    }
    
    @Override
    public void removeItem(int index) {
        send(new ThreadMessage(sink, this, (short) 10, new Integer(index)));
    }


}

/*
 * Turns each ItemCommandControl call into a message for the sink given to the constructor, with
 * numeric ids 1 to 8 in declaration order. Each method passes its arguments as message parameters,
 * with int values boxed as Integer objects, and hands the message to send from SenderBase. The
 * receiver tells the operations apart by id and reads the parameters in the same order, so an id
 * or parameter order changed here must be changed there too.
 */
package cip.midp.ui;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

public final class FormCommandSender extends SenderBase implements ItemCommandControl {

    
    public FormCommandSender(MessageSink sink) {
        super(sink, family);
    }
    
    
    @Override
    public void addItemCommand(Command command) {
        send(new ThreadMessage(sink, this, (short) 1, command));
    }
    
    @Override
    public void removeItemCommand(Command command) {
        send(new ThreadMessage(sink, this, (short) 2, command));
    }
    
    @Override
    public void setDefaultCommand(Command command) {
        send(new ThreadMessage(sink, this, (short) 3, command));
    }

    @Override
    public void setItemCommandListener(ItemCommandListener iCommandListener) {
        send(new ThreadMessage(sink, this, (short) 4, iCommandListener));
    }
    
    @Override
    public void setLabel(String label) {
        send(new ThreadMessage(sink, this, (short) 5, label));
    }

    @Override
    public void setLayout(int index) {
        // The layout int travels boxed, as the single parameter.
        send(new ThreadMessage(sink, this, (short) 6,  
                new Integer(index)));
    }

    @Override
    public void setSize(int width, int height) {
        // Width is the first parameter and height the second.
        send(new ThreadMessage(sink,
                this,
                (short) 7, 
                new Integer(width),
                new Integer(height)));
    }
    
    @Override
    public void clear() {
        // Clear has no arguments and is built as a plain ParameterizedMessage, not a
        // ThreadMessage.
        send(new ParameterizedMessage(sink, this, (short) 8));
    }
}

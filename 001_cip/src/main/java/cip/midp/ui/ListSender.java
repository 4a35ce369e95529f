/*
 * Turns each ListApi call into a ThreadMessage with ids 1 to 6 in declaration order. Int arguments
 * are boxed as Integer, and the message goes through send from SenderBase. ListSink decodes the
 * same ids and parameter order, so the two must change together.
 */
package cip.midp.ui;

import cip.system.MessageSink;

/**
 * 
 * All APIs brokered by this Message.
 */
public final class ListSender extends SenderBase implements ListApi {
    
    public ListSender(MessageSink sink) {
        super(sink, FAMILY);
    }

    @Override
    public void setPosition(int x, int y) {
        send(new ThreadMessage(sink, 
                this, 
                (short) 1,  
                new Integer(x), 
                new Integer(y)));
    }

    @Override
    public void insertString(String item, int index) {
        // The string is parameter 1 and the index parameter 2, matching the casts in ListSink case
        // 2.
        send(new ThreadMessage(sink,
                this,
                (short) 2, 
                item, 
                new Integer(index)));
        
    }

  
    @Override
    public void append(String item) {
       // Append carries only the string, so the receiver picks the position.
       send(new ThreadMessage(sink, this, (short) 3, item));
    }

    @Override
    public void setSelectedIndex(int index) {
        send(new ThreadMessage(sink, 
                this, 
                (short) 4,  
                new Integer(index)));
    }

    @Override
    public void deleteIndex(int index) {
        send(new ThreadMessage(sink, 
                this, 
                (short) 5,  
                new Integer(index)));
    }

    @Override
    public void remove(String item) {
        // Remove passes the string itself, not an index; deleteIndex (id 5) covers removal by
        // position.
        send(new ThreadMessage(sink, 
                this, 
                (short) 6,  
                item));
    }
}

/*
 * Sends setSize as a ThreadMessage with id 1, carrying width then height as boxed Integers;
 * ResizeSink unboxes them in the same order.
 */
package cip.midp.ui;

import cip.system.MessageSink;

/**
 * 
 * All APIs brokered by this Message.
 */
public final class ResizeSender extends SenderBase implements ResizeApi {
    
    public ResizeSender(MessageSink sink) {
        super(sink, FAMILY);
    }

    @Override
    public void setSize(int width, int height) {
        send(new ThreadMessage(sink, 
                             this, 
                             (short) 1, 
                             new Integer(width), 
                             new Integer(height)));
    }
}

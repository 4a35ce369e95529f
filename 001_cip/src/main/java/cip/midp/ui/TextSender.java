/*
 * Sends setText as id 1 and setFont as id 2, each as a ThreadMessage with one parameter; TextSink
 * reads parameter 1 under the same ids.
 */
package cip.midp.ui;

import cip.system.MessageSink;

import javax.microedition.lcdui.Font;

/**
 * 
 * All APIs brokered by this Message.
 */
public final class TextSender extends SenderBase implements TextApi {
    
    public TextSender(MessageSink sink) {
        super(sink, FAMILY);
    }

    @Override
    public void setText(String text) {
        send(new ThreadMessage(sink, this, (short) 1,  
                text));
    }

    @Override
    public void setFont(Font f) {
        send(new ThreadMessage(sink, this, (short) 2,  
                f));
    }

}

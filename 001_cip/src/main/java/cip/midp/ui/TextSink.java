/*
 * Delivers text messages to a TextApi target held through a WeakReference and drops them once the
 * target is collected. dispatch handles only the TextFamily id. Id 1 calls setText and id 2 calls
 * setFont, and other ids do nothing. A ThreadMessage is then released through releaseIfPending.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

import javax.microedition.lcdui.Font;

public final class TextSink implements MessageSink {
    private final WeakReference   target;
    
    public TextSink(TextApi target) {
        this.target = new WeakReference(target);
    }
    
    @Override
    public void sinkMessage(Message message) {
        TextApi current = (TextApi) target.get();
        if (current != null) {
            dispatch(current, message);
        }
    }
    
    private static void dispatch(TextApi target, Message message) {
        if (message.getFamily().getId() == TextApi.FAMILY.getId()) {
            ParameterizedMessage pMessage = (ParameterizedMessage) message;
            switch (message.getID()) {
              case 1:
                  target.setText((String) pMessage.getParam1());
                  break;

              // Case 2 is the last case, so ending without a break still leads straight to the
              // release.
              case 2:
                  target.setFont((Font) pMessage.getParam1());

            }
            if (pMessage instanceof ThreadMessage)
                ((ThreadMessage) pMessage).releaseIfPending();
        }
    }

}

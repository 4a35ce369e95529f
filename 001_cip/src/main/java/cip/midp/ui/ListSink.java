/*
 * Delivers list messages to a ListApi target held through a WeakReference, so the sink does not
 * keep the target reachable. When the target has been collected, sinkMessage drops the message.
 * dispatch ignores other families, calls the method matching the message id with its parameters
 * unboxed, and does nothing for unknown ids. After the switch it calls releaseIfPending on a
 * ThreadMessage.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ListSink implements MessageSink {
    private final WeakReference   target;
    
    public ListSink(ListApi target) {
        this.target = new WeakReference(target);
    }
    
    @Override
    public void sinkMessage(Message message) {
        // Reading the reference once keeps the target strongly reachable for the rest of this
        // call.
        ListApi list = (ListApi) target.get();
        if (list != null) {
            dispatch(list, message);
        }
    }
    
    private static void dispatch(ListApi target, Message message) {
        // Families are matched by id, not by object identity.
        if (message.getFamily().getId() == ListApi.FAMILY.getId()) {
            ParameterizedMessage pMessage = (ParameterizedMessage) message;
            switch (message.getID()) {
              case 1:
                  target.setPosition(((Integer)pMessage.getParam1()).intValue(), ((Integer)pMessage.getParam2()).intValue());
                  break;
              case 2:
                  target.insertString((String) pMessage.getParam1(), 
                          ((Integer) pMessage.getParam2()).intValue());
                  break;
              case 3:
                  target.append((String) pMessage.getParam1());
                  break;
              case 4:
                  target.setSelectedIndex(((Integer) pMessage.getParam1()).intValue());

                  break;
              case 5:
                  target.deleteIndex(((Integer) pMessage.getParam1()).intValue());
                  break;
              case 6:
                  target.remove((String) pMessage.getParam1());
                  break;
            }
            // This release runs for unknown ids as well, but not if the target method throws.
            if (pMessage instanceof ThreadMessage)
                ((ThreadMessage) pMessage).releaseIfPending();
        }
    }

}

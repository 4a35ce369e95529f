/*
 * Delivers resize messages to a ResizeApi target held through a WeakReference and drops them once
 * the target is collected. dispatch handles only the ResizeFamily id and only message id 1, which
 * calls setSize with parameters 1 and 2 unboxed. A ThreadMessage is then released through
 * releaseIfPending, also for unknown ids, but not if setSize throws.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ResizeSink implements MessageSink {
    private final WeakReference   target;
    
    public ResizeSink(ResizeApi target) {
        this.target = new WeakReference(target);
    }
    
    @Override
    public void sinkMessage(Message message) {
        // A local strong reference keeps the target alive through dispatch.
        ResizeApi current = (ResizeApi) target.get();
        if (current != null) {
            dispatch(current, message);
        } 
    }
    
    private static void dispatch(ResizeApi target, Message message) {
        if (message.getFamily().getId() == ResizeApi.FAMILY.getId()) {
            ParameterizedMessage pMessage = (ParameterizedMessage) message;
            switch (message.getID()) {
              case 1:
                  target.setSize(((Integer)pMessage.getParam1()).intValue(),
                                 ((Integer)pMessage.getParam2()).intValue());
                  break;
            }
            if (pMessage instanceof ThreadMessage)
                ((ThreadMessage) pMessage).releaseIfPending();
        }
    }

}

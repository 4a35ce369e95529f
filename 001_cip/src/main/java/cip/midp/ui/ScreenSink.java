/*
 * Delivers screen messages to a ScreenApi target held through a WeakReference and drops them once
 * the target is collected. dispatch handles only the ScreenFamily id. It picks the target method
 * by message id 1 to 10, casts or unboxes each parameter as ScreenSender boxed it, and does
 * nothing for unknown ids. Afterwards it calls releaseIfPending on a ThreadMessage, also for
 * unknown ids, but not if the target method throws.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ScreenSink implements MessageSink {
    private final WeakReference   target;
    
    public ScreenSink(ScreenApi target) {
        this.target = new WeakReference(target);
    }
    
    @Override
    public void sinkMessage(Message message) {
        // A local strong reference keeps the target alive through dispatch.
        ScreenApi screen = (ScreenApi) target.get();
        if (screen != null) {
            dispatch(screen, message);
        } 
    }
    
    private static void dispatch(ScreenApi target, Message message) {
        // Families are matched by id, so a message of another family is ignored and not released
        // here.
        if (message.getFamily().getId() == ScreenApi.FAMILY.getId()) {
            ParameterizedMessage pMessage = (ParameterizedMessage) message;
            switch (message.getID()) {
              case 1:
                  target.setTitleImage((String) pMessage.getParam1(), (Image) pMessage.getParam2());
                  break;
              case 2:
                  target.setCurrent(((Integer)pMessage.getParam1()).intValue());
                  break;
              case 3:
                  target.show();
                  break;
              case 4:
                  // Parameters 1 to 3 are index, label and icon; case 5 reads them the same way.
                  target.insertItem(((Integer)pMessage.getParam1()).intValue(), (String) pMessage.getParam2(), 
                          (Image)pMessage.getParam3());
                  break;
              case 5:
                  target.setItem(((Integer)pMessage.getParam1()).intValue(), (String) pMessage.getParam2(), 
                          (Image)pMessage.getParam3());
                  break;
              case 6:
                  target.addCommand((Command) pMessage.getParam1());
                  break;
              case 7:
                  // The Boolean from ScreenSender.setItemEnabled is unboxed here.
                  target.setItemEnabled(((Integer)pMessage.getParam1()).intValue(), ((Boolean) pMessage.getParam2()).booleanValue());
                  break;
              case 8:
                  target.setFlags((boolean[]) pMessage.getParam1());
                  break;
              case 9:
                  target.setFont(((Integer)pMessage.getParam1()).intValue(), (Font) pMessage.getParam2());
                  break;
              case 10:
                  target.removeItem(((Integer)pMessage.getParam1()).intValue());
                  break;
            }
            // The release comes after the target method returns.
            if (pMessage instanceof ThreadMessage)
                ((ThreadMessage) pMessage).releaseIfPending();
        }
    }

}

/*
 * Decodes screen-family messages into calls on a weakly held ScreenControl. Each id maps to one
 * method taking a single parameter, cast back to its declared type. Messages of other families are
 * ignored, and all messages are dropped once the control has been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ScreenSink2 implements MessageSink {

  private final WeakReference ref;

  public ScreenSink2(final ScreenControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final ScreenControl listener = (ScreenControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final ScreenControl listener, final Message msg) {
    if (msg.getFamily().getId() == ScreenControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case ScreenControl.ID_addCommand:
          listener.addCommand((Command) pm.getParam1());
          break;
        case ScreenControl.ID_removeCommand:
          listener.removeCommand((Command) pm.getParam1());
          break;
        case ScreenControl.ID_setCommandListener:
          // The listener object is handed over as sent, so the screen ends up with the same
          // instance the caller passed to the proxy.
          listener.setCommandListener((CommandListener) pm.getParam1());
          break;
        case ScreenControl.ID_setTicker:
          listener.setTicker((Ticker) pm.getParam1());
          break;
        case ScreenControl.ID_setTitle:
          // A null title is passed straight through, since casting null to String succeeds.
          listener.setTitle((String) pm.getParam1());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

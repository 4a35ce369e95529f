/*
 * Decodes display-family messages into calls on a weakly held DisplayControl, casting each
 * parameter back to the type its call expects. Messages from another family are skipped entirely.
 * If the control has been collected, nothing happens. A parameter of the wrong type raises
 * ClassCastException during dispatch.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class DisplaySink implements MessageSink {

  private final WeakReference ref;

  public DisplaySink(final DisplayControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final DisplayControl listener = (DisplayControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final DisplayControl listener, final Message msg) {
    if (msg.getFamily().getId() == DisplayControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case DisplayControl.ID_callSerially:
          // The Runnable is passed on as received, and when it runs is decided by the listener's
          // callSerially.
          listener.callSerially((Runnable) pm.getParam1());
          break;
        case DisplayControl.ID_setIndex:
          listener.setIndex(((Integer) pm.getParam1()).intValue());
          break;
        case DisplayControl.ID_setCurrent:
          listener.setCurrent((Displayable) pm.getParam1());
          break;
        case DisplayControl.ID_showAlert:
          // Param1 is the alert and param2 the displayable to show next, matching DisplayProxy's
          // order.
          listener.showAlert((Alert) pm.getParam1(),
              (Displayable) pm.getParam2());
          break;
        case DisplayControl.ID_showItem:
          listener.showItem((Item) pm.getParam1());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

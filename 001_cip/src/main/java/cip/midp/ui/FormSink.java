/*
 * Decodes form-family messages into item calls on a weakly held FormControl. Positions arrive
 * boxed and are unboxed here. Items and the listener are cast back from object parameters.
 * Messages of other families are ignored, and all messages are dropped once the control has been
 * collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class FormSink implements MessageSink {

  private final WeakReference ref;

  public FormSink(final FormControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final FormControl listener = (FormControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final FormControl listener, final Message msg) {
    if (msg.getFamily().getId() == FormControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case FormControl.ID_addItem:
          listener.addItem((Item) pm.getParam1());
          break;
        case FormControl.ID_deleteItem:
          // A null or non-Integer first parameter throws here instead of being skipped.
          listener.deleteItem(((Integer) pm.getParam1()).intValue());
          break;
        case FormControl.ID_clearItems:
          listener.clearItems();
          break;
        case FormControl.ID_insertItem:
          // Param1 is the position and param2 the item, the same order FormProxy uses for
          // insertItem and setItem. Swapping them would throw ClassCastException.
          listener.insertItem(((Integer) pm.getParam1()).intValue(),
              (Item) pm.getParam2());
          break;
        case FormControl.ID_setItem:
          listener.setItem(((Integer) pm.getParam1()).intValue(), (Item) pm.getParam2());
          break;
        case FormControl.ID_setItemListener:
          listener.setItemListener((ItemStateListener) pm.getParam1());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

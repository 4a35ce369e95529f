/*
 * Decodes item-command-family messages into calls on a weakly held ItemCommandControl. Commands,
 * the listener and the label are cast back from object parameters, and layout and size are unboxed
 * from Integers. Messages of other families are ignored, and all messages are dropped once the
 * control has been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ItemCommandSink implements MessageSink {

  private final WeakReference ref;

  public ItemCommandSink(final ItemCommandControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final ItemCommandControl listener = (ItemCommandControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final ItemCommandControl listener, final Message msg) {
    if (msg.getFamily().getId() == ItemCommandControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      // An id outside 1 to 8 calls nothing but still reaches the release step below.
      switch (msg.getID()) {
        case ItemCommandControl.ID_addItemCommand:
          listener.addItemCommand((Command) pm.getParam1());
          break;
        case ItemCommandControl.ID_removeItemCommand:
          listener.removeItemCommand((Command) pm.getParam1());
          break;
        case ItemCommandControl.ID_setDefaultCommand:
          listener.setDefaultCommand((Command) pm.getParam1());
          break;
        case ItemCommandControl.ID_setItemCommandListener:
          listener.setItemCommandListener((ItemCommandListener) pm.getParam1());
          break;
        case ItemCommandControl.ID_setLabel:
          listener.setLabel((String) pm.getParam1());
          break;
        case ItemCommandControl.ID_setLayout:
          // The layout arrives as one boxed int and is passed on unchanged.
          listener.setLayout(((Integer) pm.getParam1()).intValue());
          break;
        case ItemCommandControl.ID_setSize:
          // Param1 is the width and param2 the height. For example, a message holding 40 and 20
          // becomes setSize(40, 20). A missing second parameter throws here.
          listener.setSize(((Integer) pm.getParam1()).intValue(),
              ((Integer) pm.getParam2()).intValue());
          break;
        case ItemCommandControl.ID_clear:
          // Clear reads no parameters, so an empty message is enough.
          listener.clear();
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

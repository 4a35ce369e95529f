/*
 * Turns incoming messages of the choice group family back into calls on a ChoiceGroupListener,
 * undoing what ChoiceGroupProxy packs. The listener is held only weakly, so once it has been
 * collected every message is dropped. Messages of any other family are ignored and are not
 * released.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ChoiceGroupListenerWrapper implements MessageSink {

  /**
   * Weak, so this wrapper by itself never keeps the listener reachable.
   */
  private final WeakReference ref;

  public ChoiceGroupListenerWrapper(final ChoiceGroupListener ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final ChoiceGroupListener listener = (ChoiceGroupListener) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final ChoiceGroupListener listener, final Message msg) {
    // Families are matched by numeric id, not by object identity, so any family reporting the same
    // id is accepted.
    if (msg.getFamily().getId() == ChoiceGroupListener.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      // These case numbers must match the raw ids that ChoiceGroupProxy sends. For example, id 4
      // carries index, string and image in that order. An id outside 1 to 9 calls nothing but
      // still reaches the release step below.
      switch (msg.getID()) {
        case 1:
          listener.append((String) pm.getParam1(), (Image) pm.getParam2());
          break;
        case 2:
          listener.delete(((Integer) pm.getParam1()).intValue());
          break;
        case 3:
          listener.deleteAll();
          break;
        case 4:
          listener.insert(((Integer) pm.getParam1()).intValue(),
              (String) pm.getParam2(), (Image) pm.getParam3());
          break;
        case 5:
          listener.set(((Integer) pm.getParam1()).intValue(), (String) pm.getParam2(),
              (Image) pm.getParam3());
          break;
        case 6:
          listener.setSelected(((Integer) pm.getParam1()).intValue(),
              ((Boolean) pm.getParam2()).booleanValue());
          break;
        case 7:
          listener.setSelectedFlags((boolean[]) pm.getParam1());
          break;
        case 8:
          listener.setFont(((Integer) pm.getParam1()).intValue(), (Font) pm.getParam2());
          break;
        case 9:
          listener.setFocus(((Integer) pm.getParam1()).intValue());
          break;
      }
      // This is reached only after the listener call has returned, whatever the id was.
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

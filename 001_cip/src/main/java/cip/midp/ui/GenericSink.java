/*
 * Delivers generic-family messages to a weakly held GenericControl by calling post with the first
 * parameter, uncast. Other families are ignored, and nothing is delivered once the control has
 * been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class GenericSink implements MessageSink {

  private final WeakReference ref;

  public GenericSink(final GenericControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final GenericControl listener = (GenericControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final GenericControl listener, final Message msg) {
    if (msg.getFamily().getId() == GenericControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case GenericControl.ID_post:
          // No cast is applied, so any object, including null, reaches post unchanged.
          listener.post(pm.getParam1());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

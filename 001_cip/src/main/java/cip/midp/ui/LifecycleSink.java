/*
 * Decodes lifecycle messages into start or stop calls on a weakly held LifecycleControl. Messages
 * of other families are ignored, and everything is dropped once the control has been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class LifecycleSink implements MessageSink {

  private final WeakReference ref;

  public LifecycleSink(final LifecycleControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final LifecycleControl listener = (LifecycleControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final LifecycleControl listener, final Message msg) {
    if (msg.getFamily().getId() == LifecycleControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      // Ids other than start and stop call nothing, but a ThreadMessage still reaches the release
      // step below.
      switch (msg.getID()) {
        case LifecycleControl.ID_start:
          listener.start();
          break;
        case LifecycleControl.ID_stop:
          listener.stop();
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

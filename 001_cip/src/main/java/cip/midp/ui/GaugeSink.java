/*
 * Decodes gauge-family messages into setValue or setMaxValue calls on a weakly held GaugeControl,
 * unboxing the single Integer parameter. Messages from other families are left untouched. Once the
 * control has been collected, all messages are dropped.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class GaugeSink implements MessageSink {

  private final WeakReference ref;

  public GaugeSink(final GaugeControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final GaugeControl listener = (GaugeControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final GaugeControl listener, final Message msg) {
    if (msg.getFamily().getId() == GaugeControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      // Both ids carry one boxed int. Only the id decides whether it becomes the value or the
      // maximum.
      switch (msg.getID()) {
        case GaugeControl.ID_setValue:
          listener.setValue(((Integer) pm.getParam1()).intValue());
          break;
        case GaugeControl.ID_setMaxValue:
          listener.setMaxValue(((Integer) pm.getParam1()).intValue());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

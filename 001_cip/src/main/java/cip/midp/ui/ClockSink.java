/*
 * Decodes clock-family messages into setDate, setTimeout or tick calls on a weakly held
 * ClockControl. Family is checked by id first, then the message id selects the call. Once the
 * control has been collected, messages are silently dropped.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;
import java.util.Date;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ClockSink implements MessageSink {

  private final WeakReference ref;

  public ClockSink(final ClockControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final ClockControl listener = (ClockControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final ClockControl listener, final Message msg) {
    if (msg.getFamily().getId() == ClockControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case ClockControl.ID_setDate:
          listener.setDate((Date) pm.getParam1());
          break;
        case ClockControl.ID_setTimeout:
          // The timeout arrives boxed. A first parameter that is not an Integer would throw here
          // rather than be ignored, and a null one fails on intValue.
          listener.setTimeout(((Integer) pm.getParam1()).intValue());
          break;
        case ClockControl.ID_tick:
          listener.tick();
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

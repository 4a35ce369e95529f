/*
 * Encodes clock calls as messages of the clock family and hands them to ThreadSafeSink.send, for
 * ClockSink to decode.
 */
package cip.midp.ui;

import java.util.Date;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ClockProxy extends ThreadSafeSink implements ClockControl {

  public ClockProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void setDate(final Date date) {
    super.send(new ThreadMessage(ClockControl.family, this, ClockControl.ID_setDate, date));
  }

  @Override
  public void setTimeout(final int millis) {
    super.send(new ThreadMessage(ClockControl.family, this, ClockControl.ID_setTimeout,
        new Integer(millis)));
  }

  @Override
  public void tick() {
    // Tick alone is built as a plain ParameterizedMessage, not as a ThreadMessage like the other
    // two calls.
    super.send(new ParameterizedMessage(ClockControl.family, this, ClockControl.ID_tick));
  }

}

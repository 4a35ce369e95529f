/*
 * Encodes gauge calls as ThreadMessages of the gauge family, boxing each int before sending
 * through ThreadSafeSink.
 */
package cip.midp.ui;

import cip.system.MessageSink;

public final class GaugeProxy extends ThreadSafeSink implements GaugeControl {

  public GaugeProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void setValue(final int value) {
    // No range check is made here, so any int, including negatives, reaches the sink as given.
    super.send(new ThreadMessage(GaugeControl.family, this, GaugeControl.ID_setValue, new Integer(
        value)));
  }

  @Override
  public void setMaxValue(final int value) {
    super.send(new ThreadMessage(GaugeControl.family, this, GaugeControl.ID_setMaxValue, new Integer(
        value)));
  }

}

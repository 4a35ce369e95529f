/*
 * Identifies the gauge family by a fixed id and builds a GaugeProxy that forwards calls to a given
 * sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class GaugeFamily extends MessageFamily {

  /* package */GaugeFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x140D;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new GaugeProxy(ref);
  }

}

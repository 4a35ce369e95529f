/*
 * Identifies the clock family by a fixed id and builds a ClockProxy that forwards calls to a given
 * sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ClockFamily extends MessageFamily {

  /* package */ClockFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x140C;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new ClockProxy(ref);
  }

}

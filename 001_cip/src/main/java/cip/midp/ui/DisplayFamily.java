/*
 * Identifies the display family by a fixed id and builds a DisplayProxy that forwards calls to a
 * given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class DisplayFamily extends MessageFamily {

  /* package */DisplayFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x1407;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new DisplayProxy(ref);
  }

}

/*
 * Identifies the screen family by a fixed id and builds a ScreenControlProxy that forwards calls
 * to a given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ScreenFamily2 extends MessageFamily {

  /* package */ScreenFamily2() {
    super();
  }

  @Override
  public short getId() {
    return 0x1401;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new ScreenControlProxy(ref);
  }

}

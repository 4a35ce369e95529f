/*
 * Identifies the generic family by a fixed id and builds a GenericProxy that forwards calls to a
 * given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class GenericFamily extends MessageFamily {

  /* package */GenericFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x1411;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new GenericProxy(ref);
  }

}

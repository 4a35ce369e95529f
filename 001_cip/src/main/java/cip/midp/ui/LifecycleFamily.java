/*
 * Identifies the lifecycle family by a fixed id and builds a LifecycleProxy that forwards calls to
 * a given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class LifecycleFamily extends MessageFamily {

  /* package */LifecycleFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x140B;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new LifecycleProxy(ref);
  }

}

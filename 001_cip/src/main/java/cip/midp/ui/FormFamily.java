/*
 * Identifies the form family by a fixed id and builds a FormProxy that forwards calls to a given
 * sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class FormFamily extends MessageFamily {

  /* package */FormFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x1403;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new FormProxy(ref);
  }

}

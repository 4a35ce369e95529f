/*
 * Identifies the item command family by a fixed id and builds a FormCommandSender around the given
 * sink as the family's endpoint.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ItemCommandFamily extends MessageFamily {

  /* package */ItemCommandFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x140A;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new FormCommandSender(ref);
  }

}

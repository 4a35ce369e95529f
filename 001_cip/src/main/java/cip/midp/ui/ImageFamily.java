/*
 * Identifies the image family by a fixed id and builds an ImageProxy that forwards calls to a
 * given sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ImageFamily extends MessageFamily {

  /* package */ImageFamily() {
    super();
  }

  @Override
  public short getId() {
    return 0x140E;
  }

  @Override
  public SinkEndpoint createEndpoint(final MessageSink ref) {
    return new ImageProxy(ref);
  }

}

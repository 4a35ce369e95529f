package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * The message family of {@link AppListener}.
 *
 */
final class AppListenerFamily extends MessageFamily {

  /* ======================= begin class MessageFamily ====================== */

  /**
   * {@inheritDoc}
   * 
   */
  public short getId() {
    // This id must differ from the 3082 used by AppMessageFamily.
    return (3083);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public SinkEndpoint createEndpoint(final MessageSink sink) {
    // Each endpoint of this family is built on the given sink.
    return (new PromptSender(sink));
  }
}

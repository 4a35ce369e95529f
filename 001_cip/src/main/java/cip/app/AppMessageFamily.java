package cip.app;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * The message family of {@link AppService}.
 */
final class AppMessageFamily extends MessageFamily {

  /* ======================= begin class MessageFamily ====================== */

  /**
   * {@inheritDoc}
   * 
   */
  public short getId() {
    // The dispatcher compares against this id. It must differ from the 3083 used by
    // AppListenerFamily.
    return (3082);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public SinkEndpoint createEndpoint(final MessageSink sink) {
    // Endpoints send AppService calls as messages to the given sink.
    return (new AppProxy(sink));
  }
}

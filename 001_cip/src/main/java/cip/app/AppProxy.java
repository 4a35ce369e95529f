package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Implements a proxy that sends the {@link AppService} calls as messages to a
 * message sink.
 * 
 */
public final class AppProxy extends SinkEndpoint implements AppService {

  /**
   * Creates a new proxy using the specified message sink.
   * 
   * @param sink
   *          the sink to send messages to
   */
  public AppProxy(final MessageSink sink) {
    super(sink);
  }

  /* ======================= begin interface AppService ===================== */

  /**
   * {@inheritDoc}
   * 
   */
  public void addAppMessage(final ApplicationListener listener) {
    // Message id 0. The ids 0 to 3 used here must match the cases in AppMessageDispatcher.
    getSink().sinkMessage(
        new ParameterizedMessage(family, this, (short) 0, listener));
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void removeAppMessage(final ApplicationListener listener) {
    // Message id 1 removes an ApplicationListener.
    getSink().sinkMessage(
        new ParameterizedMessage(family, this, (short) 1, listener));
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void addAppListener(final AppListener listener) {
    // Message id 2 adds an AppListener.
    getSink().sinkMessage(
        new ParameterizedMessage(family, this, (short) 2, listener));
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void removeAppListener(final AppListener listener) {
    getSink().sinkMessage(
        new ParameterizedMessage(family, this, (short) 3, listener));
  }

  /* ======================= end interface AppService ======================= */
}

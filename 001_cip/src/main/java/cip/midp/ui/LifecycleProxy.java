/*
 * Turns start and stop into messages of the lifecycle family and sends them through
 * ThreadSafeSink. They are plain ParameterizedMessage objects rather than ThreadMessage.
 */
package cip.midp.ui;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class LifecycleProxy extends ThreadSafeSink implements LifecycleControl {

  public LifecycleProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void start() {
    super.send(new ParameterizedMessage(LifecycleControl.family, this, LifecycleControl.ID_start));
  }

  @Override
  public void stop() {
    super.send(new ParameterizedMessage(LifecycleControl.family, this, LifecycleControl.ID_stop));
  }

}

/*
 * Sends each posted object as the sole parameter of a ThreadMessage with id 1 through
 * ThreadSafeSink.
 */
package cip.midp.ui;

import cip.system.MessageSink;

public final class GenericProxy extends ThreadSafeSink implements GenericControl {

  public GenericProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void post(final Object obj) {
    super.send(new ThreadMessage(GenericControl.family, this, GenericControl.ID_post, obj));
  }

}

/*
 * Decodes image-family messages into setImage or setAltText calls on a weakly held ImageControl.
 * Family is checked by id before the message id is read. Messages are dropped once the control has
 * been collected.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Image;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ImageSink implements MessageSink {

  private final WeakReference ref;

  public ImageSink(final ImageControl ref) {
    this.ref = new WeakReference(ref);
  }

  @Override
  public void sinkMessage(final Message msg) {
    final ImageControl listener = (ImageControl) this.ref.get();
    if (listener != null) {
      dispatch(listener, msg);
    }
  }

  private static void dispatch(final ImageControl listener, final Message msg) {
    if (msg.getFamily().getId() == ImageControl.family.getId()) {
      final ParameterizedMessage pm = (ParameterizedMessage) msg;
      switch (msg.getID()) {
        case ImageControl.ID_setImage:
          // A null image casts without error and is passed to the listener as null.
          listener.setImage((Image) pm.getParam1());
          break;
        case ImageControl.ID_setAltText:
          listener.setAltText((String) pm.getParam1());
          break;
      }
      if (pm instanceof ThreadMessage) {
        ((ThreadMessage) pm).releaseIfPending();
      }
    }
  }

}

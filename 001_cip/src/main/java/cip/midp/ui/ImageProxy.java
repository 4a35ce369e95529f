/*
 * Encodes image calls as ThreadMessages of the image family and sends them through ThreadSafeSink.
 * Each carries exactly one object parameter.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Image;

import cip.system.MessageSink;

public final class ImageProxy extends ThreadSafeSink implements ImageControl {

  public ImageProxy(final MessageSink sink) {
    super(sink);
  }

  @Override
  public void setImage(final Image image) {
    super.send(new ThreadMessage(ImageControl.family, this, ImageControl.ID_setImage, image));
  }

  @Override
  public void setAltText(final String altText) {
    super.send(new ThreadMessage(ImageControl.family, this, ImageControl.ID_setAltText, altText));
  }

}

/*
 * Declares image operations carried as messages of one shared family: replacing the image and
 * setting its alternative text.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Image;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ImageControl extends SystemListener {

  public static final MessageFamily family = new ImageFamily();

  public static final short ID_setImage = 0x01;

  public static final short ID_setAltText = 0x02;

  void setImage(Image image);

  void setAltText(String altText);
  
}

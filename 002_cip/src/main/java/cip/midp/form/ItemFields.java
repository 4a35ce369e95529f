/*
 * Extends the item container with a title, gauge, alert type, image item and minimum width and
 * height.
 */
package cip.midp.form;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;

public class ItemFields extends ItemContainer {
   public String title;
   public Gauge gauge;
   public AlertType alertType;
   public ImageItem imageItem;
   public int minWidth;
   public int minHeight;
}

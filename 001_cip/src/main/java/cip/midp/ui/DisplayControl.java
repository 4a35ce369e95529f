/*
 * Declares display operations sent as messages of one shared family: running a Runnable serially,
 * choosing an index, setting the current displayable, and showing an alert or an item.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface DisplayControl extends SystemListener {

  public static final MessageFamily family = new DisplayFamily();

  /**
   * Ids must stay distinct within this family, because DisplaySink switches on them alone once the
   * family id matches.
   */
  public static final short ID_callSerially = 0x01;

  public static final short ID_setIndex = 0x02;

  public static final short ID_setCurrent = 0x03;

  public static final short ID_showAlert = 0x04;

  public static final short ID_showItem = 0x05;

  void callSerially(Runnable r);

  void setIndex(int index);

  void setCurrent(Displayable displayable);

  void showAlert(Alert alert, Displayable nextDisplayable);

  void showItem(Item item);

}

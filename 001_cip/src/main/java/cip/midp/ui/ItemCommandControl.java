/*
 * Declares item operations carried as messages of one shared family. They cover adding, removing
 * and defaulting commands, the item command listener, label, layout, size, and a clear, with ids 1
 * to 8.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ItemCommandControl extends SystemListener {

  public static final MessageFamily family = new ItemCommandFamily();

  public static final short ID_addItemCommand = 0x01;

  public static final short ID_removeItemCommand = 0x02;

  public static final short ID_setDefaultCommand = 0x03;

  public static final short ID_setItemCommandListener = 0x04;

  public static final short ID_setLabel = 0x05;

  public static final short ID_setLayout = 0x06;

  /**
   * Size is the only call here taking two values, width then height.
   */
  public static final short ID_setSize = 0x07;
  
  /**
   * Clear takes no parameters, so only its id travels.
   */
  public static final short ID_clear = 0x08;

  void addItemCommand(Command cmd);

  void removeItemCommand(Command cmd);

  void setDefaultCommand(Command cmd);

  void setItemCommandListener(ItemCommandListener listener);

  void setLabel(String s);

  void setLayout(int x);

  void setSize(int w, int h);
  
  void clear();

}

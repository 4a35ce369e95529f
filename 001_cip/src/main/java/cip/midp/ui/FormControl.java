/*
 * Declares form operations carried as messages of one shared family: adding, deleting, clearing,
 * inserting and replacing items, and setting the item state listener, with ids 1 to 6.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface FormControl extends SystemListener {

  public static final MessageFamily family = new FormFamily();

  public static final short ID_addItem = 0x01;

  public static final short ID_deleteItem = 0x02;

  public static final short ID_clearItems = 0x03;

  /**
   * Insert and set both carry a position followed by an item.
   */
  public static final short ID_insertItem = 0x04;

  public static final short ID_setItem = 0x05;

  public static final short ID_setItemListener = 0x06;

  void addItem(Item item);

  void deleteItem(int index);

  void clearItems();

  void insertItem(int index, Item item);

  void setItem(int index, Item item);

  void setItemListener(ItemStateListener listener);

}

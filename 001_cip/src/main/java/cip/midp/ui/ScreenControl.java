/*
 * Declares screen operations carried as messages of one shared family: adding and removing
 * commands, setting the command listener, ticker and title, with ids 1 to 5.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ScreenControl extends SystemListener {

  public static final MessageFamily family = new ScreenFamily2();

  /**
   * Proxy and sink both use these constants, so renumbering one here changes both sides together.
   */
  public static final short ID_addCommand = 0x01;

  public static final short ID_removeCommand = 0x02;

  public static final short ID_setCommandListener = 0x03;

  public static final short ID_setTicker = 0x04;

  public static final short ID_setTitle = 0x05;

  void addCommand(Command cmd);

  void removeCommand(Command cmd);

  void setCommandListener(CommandListener listener);

  void setTicker(Ticker ticker);

  void setTitle(String s);

}

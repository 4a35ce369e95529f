/*
 * Declares the clock operations carried as messages of one shared family: setting a date, setting
 * a timeout in milliseconds, and a tick, with ids 1 to 3.
 */
package cip.midp.ui;

import java.util.Date;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ClockControl extends SystemListener {

  public static final MessageFamily family = new ClockFamily();

  public static final short ID_setDate = 0x01;

  public static final short ID_setTimeout = 0x02;

  public static final short ID_tick = 0x03;

  void setDate(Date date);

  void setTimeout(int millis);

  void tick();

}

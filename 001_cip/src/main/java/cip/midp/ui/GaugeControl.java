/*
 * Declares gauge operations carried as messages of one shared family: setting the current value
 * and the maximum value.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface GaugeControl extends SystemListener {

  public static final MessageFamily family = new GaugeFamily();

  public static final short ID_setValue = 0x01;

  public static final short ID_setMaxValue = 0x02;

  void setValue(int value);

  void setMaxValue(int value);

}

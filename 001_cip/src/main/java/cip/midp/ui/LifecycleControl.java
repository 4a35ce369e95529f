/*
 * Declares start and stop as messages of one shared lifecycle family, using ids 1 and 2 on both
 * proxy and sink.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface LifecycleControl extends SystemListener {

  public static final MessageFamily family = new LifecycleFamily();

  public static final short ID_start = 0x01;

  public static final short ID_stop = 0x02;

  void start();

  void stop();

}

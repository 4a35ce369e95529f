/*
 * Declares a single post operation that carries any object as a message of its own family.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface GenericControl extends SystemListener {

  public static final MessageFamily family = new GenericFamily();

  public static final short ID_post = 0x01;

  void post(Object obj);

}

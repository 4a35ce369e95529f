/*
 * Declares the calls a MIDlet service takes (listener notification, status reports and service
 * updates) and the message family whose proxy carries them.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.system.MessageFamily;
import cip.system.SystemListener;

//class MidletService
public interface MidletService extends SystemListener {

  public static final MessageFamily family = new MidletServiceFamily();

  void notifyListener(InstallListener listener);

  void reportStatus(int status, XmlServiceObject midletObject);

  void reportServiceUpdate(SuiteId id, XmlServiceObject service);

}
// endclass MidletService

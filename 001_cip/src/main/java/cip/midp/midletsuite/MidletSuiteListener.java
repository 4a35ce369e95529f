/*
 * Declares the three requests a suite service accepts (install, start and enable) and the message
 * family whose proxies and sinks carry them between modules.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.HttpUrl;
import cip.system.MessageFamily;
import cip.system.SystemListener;

//class MidletSuiteListener
public interface MidletSuiteListener extends SystemListener {

  public static final MessageFamily family = new SuiteServiceFamily();

  void installService(XmlServiceObject midletObject);

  void startService(HttpUrl serviceUrl, MidletService srv);

  void setEnabled(SuiteId id, boolean flag);

}
// endclass MidletSuiteListener

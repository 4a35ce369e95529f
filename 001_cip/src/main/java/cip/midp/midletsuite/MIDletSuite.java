/*
 * The queries an installed MIDlet suite answers.
 */
package cip.midp.midletsuite;

import cip.midp.storage.SuiteDescriptor;

public interface MIDletSuite {

  /** @return the URL of the suite's root descriptor */
  String getRootId();

  /** @return true if one of the suite's MIDlet-n entries names the class */
  boolean hasMidlet(String classname);

  /** @return the value of a suite attribute, or null */
  String getAttribute(String key);

  /** @return the id of the suite (its descriptor URL) */
  String getId();

  /** @return true once the suite is installed and can run */
  boolean isReady();

  /** @return the URL of the suite's descriptor */
  String getDescriptorId();

  /** @return the storage of the suite */
  SuiteDescriptor getStorage();

  /** @return the number n of the MIDlet-n entry naming the class, or 0 */
  int indexOfMidlet(String classname);
}

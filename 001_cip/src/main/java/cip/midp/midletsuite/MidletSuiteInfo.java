/*
 * Holds one installed suite's metadata and answers MIDletSuite queries from it. Attribute lookups
 * go through the owning SuiteManager's info, checking its manifest attributes before its service
 * table. MIDlet entries are read from the numbered attributes MIDlet-1, MIDlet-2 and so on, each
 * parsed with MIDletContext. Equality and hashing follow the storage descriptor.
 */
package cip.midp.midletsuite;

import cip.midp.midlet.MIDletContext;
import cip.midp.storage.PathResolver;
import cip.midp.storage.SuiteDescriptor;
import cip.midp.storage.SuiteFile;
import cip.service.ServiceUrl;

import java.io.IOException;

public class MidletSuiteInfo implements InstallListener, MIDletSuite {

  protected MidletService service;

  protected long lastModified;

  protected int size;

  protected boolean enabled, valid;

  protected InstallException installError;

  protected ServiceUrl descriptor;

  protected String id;

  protected int suiteVersion;

  protected boolean initialized, trusted;

  protected String suiteName;

  protected ManifestParser attributes;

  protected ManifestParser services;

  protected String version, vendor, description, url, jarPath, name, icon, info, copyright, license;

  protected SuiteDescriptor storage;

  protected String homepage;

  protected int mode;

  protected ServiceUrl rootDescriptor;

  boolean ready;

  ManifestParser manifest;

  protected byte[] iconBytes;

  protected String category;

  protected boolean upgradeAvailable;

  protected MIDletSuite parent;

  protected String localeTag, profile, configuration;

  String pathPrefix;

  protected cip.pool.Condition context;

  final SuiteManager outer;

  // Constructor
  protected MidletSuiteInfo(final SuiteManager o) {
    outer = o;
  }

  /**
   * Reads from outer.info, not from this object's own tables; a key present in both returns the
   * attributes value, and a key in neither returns null.
   */
  public String findAttribute(final String key) {
    String v = null;
    if (outer.info.attributes != null) {
      v = outer.info.attributes.get(key);
      if (v != null) return v;
    }
    if (outer.info.services != null) {
      v = outer.info.services.get(key);
      if (v != null) return v;
    }
    return null;
  }

  // MIDSuite interface
  @Override
  public String getRootId() {
    return rootDescriptor.getUrl();
  }

  @Override
  public boolean hasMidlet(String aname) {
    // Counting starts at 1 and stops at the first missing number, so with MIDlet-1 and MIDlet-3
    // but no MIDlet-2, only MIDlet-1 is checked.
    int count = 1;
    while (true) {
      String s = findAttribute("MIDlet-" + count);
      if (s == null) return false;
      cip.midp.midlet.MIDletContext cntx = new cip.midp.midlet.MIDletContext(s);
      if (cntx.classname.equals(aname)) return true;
      count++;
    }
  }

  // MIDSuite interface
  @Override
  public String getAttribute(String key) {
    return findAttribute(key);
  }

  // MIDSuite interface
  @Override
  public String getId() {
    // Falls back to the root descriptor's URL when no descriptor is set.
    return ((descriptor != null) ? descriptor.getUrl() : rootDescriptor.getUrl());
  }

  // MIDSuite interface
  @Override
  public boolean isReady() {
    return ready;
  }

  // MIDSuite interface
  @Override
  public String getDescriptorId() {
    return descriptor.getUrl();
  }

  // MIDSuite interface
  @Override
  public SuiteDescriptor getStorage() {
    return storage;
  }

  public String readSuiteJar() {
    try {
      return PathResolver.resolve(new SuiteFile(getStorage(), "suite.jar"));
    }
    catch (final IOException ioe) {
      // A failure to resolve the path yields null instead of an exception.
      return null;
    }
  }

  @Override
  public boolean equals(Object arg) {
    // Any MIDletSuite with an equal storage descriptor counts as equal, which matches hashCode
    // below.
    if (arg instanceof MIDletSuite) if (((MIDletSuite) arg).getStorage().equals(getStorage())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    return getStorage().hashCode();
  }

  // MIDSuite interface
  @Override
  public int indexOfMidlet(final String classname) {
    // Returns the 1-based position of the matching MIDlet entry, or 0 when none matches.
    int i = 1;
    while (true) {
      final String midlet = getAttribute("MIDlet-" + i);
      if (midlet == null) return 0;
      final MIDletContext c = new MIDletContext(midlet);
      if (c.classname.equals(classname)) return i;
      i++;
    }
  }

}

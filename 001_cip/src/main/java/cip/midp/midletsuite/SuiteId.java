/*
 * Handle of one installed MIDlet suite. Attribute lookups check the JAR manifest before the JAD
 * file that were stored with the suite; both are read once, on the first lookup.
 */
package cip.midp.midletsuite;

import cip.midp.rms.RecordStoreImpl;
import cip.midp.storage.SuiteDescriptor;

import lib.core.util.table.AttributeTable;

public class SuiteId {

  private final SuiteDescriptor descriptor;

  private AttributeTable manifest, jad;

  public SuiteId(SuiteDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public SuiteDescriptor getDescriptor() {
    return descriptor;
  }

  /** @return the suite name (MIDlet-Name) */
  public String getName() {
    return descriptor.getName();
  }

  /** @return the attribute from the manifest, else from the JAD, else null */
  public synchronized String getAttribute(String key) {
    if (manifest == null) {
      manifest = SuiteManager.readManifest(descriptor);
      jad = SuiteManager.readDescriptor(descriptor);
    }
    String v = manifest.get(key);
    return v != null ? v : jad.get(key);
  }

  /** @return true if the attribute is "true" or "yes" (any case) */
  public boolean getBoolean(String key) {
    String v = getAttribute(key);
    return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("yes"));
  }

  /** @return the attribute as a number, or 0 if it is absent or not a number */
  public int getInt(String key) {
    try {
      return Integer.parseInt(getAttribute(key).trim());
    }
    catch (Exception e) {
      return 0;
    }
  }

  /** Removes the record stores of the suite. */
  public void deleteStorage() {
    RecordStoreImpl.deleteSuiteStores(descriptor);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SuiteId && ((SuiteId) o).descriptor.equals(descriptor);
  }

  @Override
  public int hashCode() {
    return descriptor.hashCode();
  }

  @Override
  public String toString() {
    return "SuiteId[" + descriptor.getVendor() + "/" + descriptor.getName() + "]";
  }
}

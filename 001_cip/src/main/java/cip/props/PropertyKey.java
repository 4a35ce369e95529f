package cip.props;

import cip.system.SystemListener;

/**
 * Encapsulates a <code>(source, normalizedName)</code> pair
 * that identifies a property; the name is stored in lower case.
 */

class PropertyKey
{
  
  SystemListener source;
  String normalizedName;
  
  PropertyKey(PropertyManager manager, SystemListener source, String name)
  {
    this.manager = manager;
    this.source = source;
    // Names compare case-insensitively. toLowerCase() follows the default locale.
    this.normalizedName = name.toLowerCase();
  }   // PropertyKey()
  
  /**
   * Two property keys are equal if they have equal source
   * and normalized name.
   */
  public boolean equals(Object other)
  {
    // The manager plays no part in equality. The other key's source must not be null.
    return other != null &&
            other.getClass() == this.getClass() &&
            ((PropertyKey) other).source.equals(source) &&
            ((PropertyKey) other).normalizedName.equals(normalizedName);
  }   // equals()
  
  /**
   * Hash code consistent with <code>equals()</code>.
   */
  public int hashCode()
  {
    return 31 * (source == null ? 0 : source.hashCode()) +
            normalizedName.hashCode();
  }   // hashCode()
  
  final PropertyManager manager;
  
}   // PropertyKey

package cip.props;

import java.util.Vector;

/**
 * Enumerates the registry keys of the Win32 property store. Each key is named after its
 * property, and the name is the store id that Win32PropertyStore reads.
 */
final class Win32PropertyStore$myEnumeration extends PropertyStore$myEnumeration
{
  /**
   * The key names are listed once, on construction, so keys added or deleted while enumerating
   * do not disturb it.
   */
  private final Vector keys = new Vector();
  private int index = 0;

  Win32PropertyStore$myEnumeration()
  {
    int k = Win32Registry.open(null);
    String name;
    for (int i = 0; (name = Win32Registry.enumKey(k, i)) != null; i++)
      keys.addElement(name);
    Win32Registry.close(k);
  }

  public boolean hasMoreElements()
  {
    return index < keys.size();
  }

  public Object nextElement()
  {
    return keys.elementAt(index++);
  }
}

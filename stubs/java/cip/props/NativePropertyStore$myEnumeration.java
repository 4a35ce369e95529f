/*
 * Stand-in for the device's enumeration of the native property ids (Integer 0..n-1).
 */
package cip.props;

public final class NativePropertyStore$myEnumeration extends PropertyStore$myEnumeration
{
  private final int count = NativePropertyManager.count();
  private int next = 0;

  public boolean hasMoreElements()
  {
    return next < count;
  }

  public Object nextElement()
  {
    return new Integer(next++);
  }
}

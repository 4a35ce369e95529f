/*
 * Stand-in for the device's native access to the current network settings: the IPv4 address
 * of the phone, as the platform's network stack reports it (the native property
 * device.settings.network.hostipaddress, see NativePropertyManager).
 */
package cip.props;

public final class NativePropertyAccess
{
  private NativePropertyAccess()
  {
  }

  /** @return the phone's IPv4 address, "a.b.c.d". */
  public static String getIPAddress()
  {
    NativePropertyManager.init();
    for (int id = 0; id < NativePropertyManager.count(); id++)
    {
      if (NativePropertyManager.getPropertyName(id).equals("device.settings.network.hostipaddress"))
        return NativePropertyManager.getValue(id);
    }
    return "0.0.0.0";
  }
}

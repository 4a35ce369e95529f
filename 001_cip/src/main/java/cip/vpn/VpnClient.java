package cip.vpn;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * VPN client
 */

public interface VpnClient extends SystemListener
{
  /** 
   * Get the message family for the VPN client
   */
  public static final MessageFamily family = new VpnFamily ();

  /**
   * Set the VPN mode
   */  
  public void setTunnelMode (int on);

  /**
   * Get the state of the VPN tunnel
   */
  public int getTunnelState ();

  /**
   * Get the address of the primary concentrator
   */
  public String getPrimaryAddress ();

  /**
   * Get the address of the secondary concentrator
   */
  public String getSecondaryAddress ();

  /**
   * Get the group label
   */
  public String getGroupLabel ();


  
  /**
   * Get the type of encryption used
   */
  public int getEncryption ();

  /**
   * Get the current tunnel status
   */
  public VpnNotification getTunnelStatus ();

  /**
   * Get the group name
   */
  public String getGroupName ();
  
  /**
   * Get the details of the current tunnel
   */
  public VpnStatistics getTunnelDetails ();

  /**
   * Create a VPN tunnel using the address provided
   */
  public int createTunnel (short aif, int ipAddress, int bypass);

  /**
   * look up the entry at the specified index
   */
  public int lookupEntry (int index);

  /** add the route to the current tunnel
   * @param dest
   */
  public int addRoute (String dest);  
  
  /** add the route with the gateway to the current tunnel
   * @param gwDest, destination ip address
   * @param nextHopGW, next hop gateway ip address
   */
  public int addRouteWithGateway (String gwDest, String nextHopGW);  

  /**
   * Remove the entry from the list of destinations
   * @param index
   */
  public int removeEntry (int index);

  /**
   * remove the route from the current tunnel
   * @param dest
   */
  public int removeRoute (String dest);

  /** check if the specified route exists
   * @param dest
   */
  public int hasRoute (String dest);

  /**
   * remove all the destination entries
   */
  public void flushRoutes ();

  /**
   * set the timeout
   */
  public void setTimeout (int seconds);

  /**
   * Get the number of retries
   */
  public int getRetryCount ();

  /** validate the IP address or hostname
   */
  public int validateAddress (String hostname);

  /**
   * Check the key format
   */
  public int checkKey (String group);

  /**
   * disconnect the current open tunnel
   */
  public void disconnect ();

  /**
   * Get the last tunnel error code 
   */
  public int getLastError ();

  /** Sets the tunnel's traffic counters back to zero. */
  public int resetStatistics ();
  
}

/*
 * Read-only holder for a tunnel notification's state, port, address and error code; it has no
 * setters.
 */
package cip.vpn;

/**
 * VPN tunnel state notification
 */

public class VpnNotification
{
  private int state;
  private int port;
  private String address;
  private int errorCode;

  public int getState () {return state;}
  public int getPort () {return port;}
  public String getAddress () {return address;}
  public int getErrorCode () {return errorCode;}
}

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
  /** -2 while the client process is busy or not running, 0 otherwise */
  private int status;
  private int type;
  private int code;
  private String description = "";

  /**
   * A notification of the VPN client: its type (1 to 5 errors and state changes, 3 connected,
   * 6 information, 7 configuration error), code and description.
   */
  public VpnNotification (int status, int type, int code, String description)
  {
    this.status = status;
    this.type = type;
    this.code = code;
    this.description = description;
  }

  /**
   * The tunnel status: its state, the concentrator's port and address and the last error code.
   */
  public VpnNotification (int state, int port, String address, int errorCode)
  {
    this.state = state;
    this.port = port;
    this.address = address;
    this.errorCode = errorCode;
  }

  public int getState () {return state;}
  public int getPort () {return port;}
  public String getAddress () {return address;}
  public int getErrorCode () {return errorCode;}
  public int getStatus () {return status;}
  public int getType () {return type;}
  public int getCode () {return code;}
  public String getDescription () {return description;}
}

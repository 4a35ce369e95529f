/*
 * Traffic counters of the VPN tunnel as the VPN client reports them, with the status of the
 * report (-2 while the client process is busy or not running, 0 otherwise).
 */
package cip.vpn;

public class VpnStatistics
{
  private final int status;
  private final long rxBytes;
  private final long rxPackets;
  private final long txBytes;
  private final long txPackets;

  public VpnStatistics (int status, long rxBytes, long rxPackets, long txBytes, long txPackets)
  {
    this.status = status;
    this.rxBytes = rxBytes;
    this.rxPackets = rxPackets;
    this.txBytes = txBytes;
    this.txPackets = txPackets;
  }

  public int getStatus () {return status;}
  public long getRxBytes () {return rxBytes;}
  public long getRxPackets () {return rxPackets;}
  public long getTxBytes () {return txBytes;}
  public long getTxPackets () {return txPackets;}

  public String toString ()
  {
    return "Rx " + rxBytes + " bytes / " + rxPackets + " packets, Tx " + txBytes + " bytes / " + txPackets + " packets";
  }
}

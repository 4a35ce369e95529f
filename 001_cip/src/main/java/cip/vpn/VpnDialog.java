/*
 * Carries the index and the owning Vpn that VpnPage passes on to the login handler; tag is always
 * "vpn".
 */
package cip.vpn;

public class VpnDialog
{
  String tag;
  int index;
  Vpn owner;
  final Vpn vpn;

  VpnDialog (Vpn vpn, int index, Vpn owner) { this.vpn = vpn; this.tag = "vpn"; this.index = index; this.owner = owner;}
  int getIndex () {return index;}
  Vpn getOwner () {return owner;}
}

/*
 * Receives messages from a sink and turns each VPN-family message into a call on a VpnClient,
 * writing any return value back into the request. VpnClient2 builds these messages on the calling
 * side, so the ids and parameter types in the switch must match the ones it sends. The reply goes
 * into the VpnRequest's blocking result, on which the sender waits.
 */
package cip.vpn;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Dispatches VPN client messages to a VPN client
 */

public final class VpnClientTask implements MessageSink
{
  private final VpnClient service;
  
  public VpnClientTask (VpnClient service) {super (); this.service = service;}
  
  @Override
  public void sinkMessage (Message message) {dispatch (service, message);}
  
  public static void dispatch (VpnClient target, Message message)
  {
    // Only the family id is compared, and it is the 6400 from VpnFamily; messages of any other
    // family are ignored without a reply.
    if (message.getFamily ().getId () == VpnClient.family.getId ())
    {
      ParameterizedMessage request = (ParameterizedMessage)message;
      // Ids that are not listed, such as 10 to 15 or 26 to 31, do nothing and put no result.
      switch (request.getID ())
      {
      // Ids 1, 22, 23 and 34 put nothing back, so they also work with a plain
      // ParameterizedMessage; every other case casts to VpnRequest and throws ClassCastException
      // if given a plain message.
      case 1:
        target.setTunnelMode (((Integer)request.getParam1 ()).intValue ());
        break;
      case 2:
        ((VpnRequest)request).putInt (target.getTunnelState ());
        break;
      case 3:
        ((VpnRequest)request).putString (target.getPrimaryAddress ());
        break;
      case 4:
        ((VpnRequest)request).putString (target.getSecondaryAddress ());
        break;
      case 5:
        ((VpnRequest)request).putInt (target.getEncryption ());
        break;
      case 6:
        ((VpnRequest)request).putStatus (target.getTunnelStatus ());
        break;
      case 7:
        ((VpnRequest)request).putString (target.getGroupName ());
        break;
      case 8:
        ((VpnRequest)request).putInfo (target.getTunnelDetails ());
        break;
      // The casts must match the boxing in VpnClient2.createTunnel: a Short first, then two
      // Integers.
      case 9:
        ((VpnRequest)request).putInt (target.createTunnel 
                                      (((Short)request.getParam1 ()).shortValue (), 
                                       ((Integer)request.getParam2 ()).intValue (),
                                       ((Integer)request.getParam3 ()).intValue ()));
        break;
      case 16:
        ((VpnRequest)request).putInt (target.lookupEntry (((Integer)request.getParam1()).intValue ()));
        break;
      case 17:
        ((VpnRequest)request).putInt (target.addRoute ((String)request.getParam1 ()));
        break;
      case 18:
        ((VpnRequest)request).putInt (target.addRouteWithGateway ((String)request.getParam1(), (String)request.getParam2 ()));
        break;
      case 19:
        ((VpnRequest)request).putInt (target.removeEntry (((Integer)request.getParam1()).intValue ()));
        break;
      case 20:
        ((VpnRequest)request).putInt (target.removeRoute ((String)request.getParam1 ()));
        break;
      case 21:
        ((VpnRequest)request).putInt (target.hasRoute ((String)request.getParam1 ()));
        break;
      case 22:
        target.flushRoutes ();
        break;
      case 23:
        target.setTimeout (((Integer)request.getParam1 ()).intValue ());
        break;
      case 24:
        ((VpnRequest)request).putInt (target.getRetryCount ());
        break;
      case 25:
        ((VpnRequest)request).putInt (target.validateAddress ((String)request.getParam1()));
        break;
      case 32:
        ((VpnRequest)request).putInt (target.checkKey ((String)request.getParam1()));
        break;
      case 33:
        ((VpnRequest)request).putString (target.getGroupLabel ());
        break;
      case 34:
        target.disconnect ();
        break;
      case 35:
        ((VpnRequest)request).putInt (target.getLastError ());
        break;
      case 36:
        ((VpnRequest)request).putInt (target.resetStatistics ());
        break;
      }
    }
  }
}

/*
 * Client-side VpnClient that forwards every call as a message: each method packs its arguments
 * with a fixed id, hands the message to the sink from the constructor and, for calls with a
 * result, waits on the request's result. The ids and argument order match the cases in
 * VpnClientTask.dispatch, which calls the real client and fills the result. Calls without a result
 * send either a plain ParameterizedMessage or a VpnRequest whose result is never read.
 */
package cip.vpn;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * VPN client stub
 */

public final class VpnClient2 extends SinkEndpoint implements VpnClient
{
  public VpnClient2 (MessageSink sink) {super (sink);}

  @Override
  public int getTunnelState ()
  {
    // The request is sunk first and read afterwards; getIntResult returns -1 when the wait fails
    // or reports false, so a -1 here may mean that no answer arrived.
    VpnRequest request = new VpnRequest (family, this, (short)2);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public String getPrimaryAddress ()
  {
    // String results come back as null when the wait fails or reports false.
    VpnRequest request = new VpnRequest (family, this, (short)3);
    getSink ().sinkMessage (request);
    return request.getStringResult ();
  }
  
  @Override
  public String getSecondaryAddress ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)4);
    getSink ().sinkMessage (request);
    return request.getStringResult ();
  }
  
  @Override
  public String getGroupLabel ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)33);
    getSink ().sinkMessage (request);
    return request.getStringResult ();
  }
  
  @Override
  public int getEncryption ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)5);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public VpnNotification getTunnelStatus ()
  {
    // The status comes back as null rather than an empty notification when no answer arrives.
    VpnRequest request = new VpnRequest (family, this, (short)6);
    getSink ().sinkMessage (request);
    return request.getStatusResult ();
  }
  
  @Override
  public String getGroupName ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)7);
    getSink ().sinkMessage (request);
    return request.getStringResult ();
  }
  
  @Override
  public VpnStatistics getTunnelDetails ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)8);
    getSink ().sinkMessage (request);
    return request.getInfoResult ();
  }
  
  @Override
  public int createTunnel (short aif, int ipAddress, int bypass)
  {
    // aif is boxed as Short and the other two as Integer, the exact types that dispatch casts back
    // for id 9.
    VpnRequest request = new VpnRequest (family, this, (short)9, new Short (aif), new Integer (ipAddress), new Integer (bypass));
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int lookupEntry (int index)
  {
    // The index is boxed to Integer, the type that dispatch unboxes for ids 16 and 19.
    VpnRequest request = new VpnRequest (family, this, (short)16, new Integer (index));
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int addRoute (String dest) 
  {
    VpnRequest request = new VpnRequest (family, this, (short)17, dest);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }

  @Override
  public int addRouteWithGateway (String gwDest, String nextHopGW) 
  {
    // gwDest travels as the first parameter and nextHopGW as the second, the order in which
    // dispatch passes them to addRouteWithGateway.
    VpnRequest request = new VpnRequest (family, this, (short)18, gwDest, nextHopGW);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int removeEntry (int index)
  {
    VpnRequest request = new VpnRequest (family, this, (short)19, new Integer (index));
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int removeRoute (String dest)
  {
    VpnRequest request = new VpnRequest (family, this, (short)20, dest);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int validateAddress (String hostname)
  {
    VpnRequest request = new VpnRequest (family, this, (short)25, hostname);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int checkKey (String group)
  {
    VpnRequest request = new VpnRequest (family, this, (short)32, group);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public int hasRoute (String dest) 
  {
    VpnRequest request = new VpnRequest (family, this, (short)21, dest);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public void setTunnelMode (int on)
  {
    // Sent as a plain message with nothing to wait for, so this returns without learning whether
    // the mode changed.
    getSink ().sinkMessage (new ParameterizedMessage (family, this, (short)1, new Integer (on)));
  }
  
  @Override
  public void flushRoutes ()
  {
    // A VpnRequest is built, but nothing waits on its result, and dispatch puts none for id 22.
    VpnRequest request = new VpnRequest (family, this, (short)22);
    getSink ().sinkMessage (request);
  }
  
  @Override
  public void setTimeout (int seconds)
  {
    // Like setTunnelMode, this sends a plain message and returns at once.
    getSink ().sinkMessage (new ParameterizedMessage (family, this, (short)23, new Integer (seconds)));
  }
  
  @Override
  public int getRetryCount ()
  {
    VpnRequest request = new VpnRequest (family, this, (short)24);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
  
  @Override
  public void disconnect ()
  {
    // As with flushRoutes, nothing waits for the request, and dispatch puts no result for id 34.
    VpnRequest request = new VpnRequest (family, this, (short)34);
    getSink ().sinkMessage (request);
  }
  
  @Override
  public int getLastError ()
  {
    // Id 35 asks for the last error code; -1 may also mean that the wait itself failed.
    VpnRequest request = new VpnRequest (family, this, (short)35);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }

  @Override
  public int resetStatistics ()
  {
    // Id 36 resets the traffic counters and answers with the client's result.
    VpnRequest request = new VpnRequest (family, this, (short)36);
    getSink ().sinkMessage (request);
    return request.getIntResult ();
  }
}

/*
 * Defines the VPN message family with id 6400 and makes every endpoint for it a VpnClient2 that
 * sends its calls into the given sink.
 */
package cip.vpn;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * VPN message family 
 */

final class VpnFamily extends MessageFamily
{
  /**
   * Get the unique identifier for the VPN message family
   * @return the VPN message family id
   */
  @Override
  public short getId() {return 6400;}

  @Override
  public SinkEndpoint createEndpoint (MessageSink sink) {return new VpnClient2 (sink);}
}

/*
 * Supplies a MessageFamily's id, 0x0901, and an endpoint factory that wraps each given sink in a
 * new proxy per call.
 */
package cip.mmgr;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Creates IMediaRingerRequestListener$Proxy endpoints for family 0x0901.
 */
final class RingerRequestFamily extends MessageFamily
{
  public short getId()
  {
    return 0x0901;
  }

  public SinkEndpoint createEndpoint(MessageSink sink)
  {
    return new IMediaRingerRequestListener$Proxy(sink);
  }
}

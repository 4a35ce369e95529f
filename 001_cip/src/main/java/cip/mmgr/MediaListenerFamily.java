/*
 * Ties message family 0x0900 to its endpoints: each createEndpoint call wraps the given sink in a
 * new IMediaManagerListener$Proxy.
 */
package cip.mmgr;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Creates IMediaManagerListener$Proxy endpoints for family 0x0900.
 */
final class MediaListenerFamily extends MessageFamily
{
  public short getId()
  {
    return 0x0900;
  }

  public SinkEndpoint createEndpoint(MessageSink sink)
  {
    return new IMediaManagerListener$Proxy(sink);
  }
}

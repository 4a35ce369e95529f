/*
 * Message family with id 0x0501 whose endpoints wrap the given message sink in an
 * IPropertyListener$Proxy.
 */
package cip.props;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class PropertyListenerProxyFactory extends MessageFamily
{
  
  @Override
  public short getId()
  {
    return 0x0501;
  }
  
  @Override
  public SinkEndpoint createEndpoint(MessageSink sink)
  {
    return new IPropertyListener$Proxy(sink);
  }
  
}

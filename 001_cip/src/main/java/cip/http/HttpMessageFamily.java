/*
 * Identifies HTTP server messages by the fixed id 1026, which HttpMessageSink.dispatch checks, and
 * wraps each sink in an HttpConnection endpoint.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * An HTTP message family definition.
 * For the messages which are defined for this message family, see
 * {@link HttpServerListener}.<br>
 */
final class HttpMessageFamily extends MessageFamily
{
  public short getId()
  {
  	return 1026;
  }

  public SinkEndpoint createEndpoint(MessageSink sink)
  {
  	return new HttpConnection(sink);
  }
}

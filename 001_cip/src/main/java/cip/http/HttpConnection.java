/*
 * Sender side of the HTTP server messages: onRequest does no work here but is packed as message 0
 * of FAMILY for the sink. HttpMessageSink.dispatch can turn that message back into a listener
 * call.
 */
package cip.http;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * An implementation of an HTTP connection to send messages to a server
 */
public final class HttpConnection extends SinkEndpoint implements HttpServerListener
{
	public HttpConnection(MessageSink sink)
	{
		super(sink);
	}

	/**
	 * Called when a request is made to the local http server.
	 * Message ID: 0.<br>
	 * Message family: HttpServerListener.FAMILY.<br>
	 */
	public void onRequest()
	{
		MessageSink sink = getSink();
		sink.sinkMessage(new ParameterizedMessage(FAMILY, this, (short) 0));
	}
}

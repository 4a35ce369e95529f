/*
 * Delivers HTTP server family messages to one listener. A message whose family id matches and
 * whose id is 0 calls onRequest; any other id or family is ignored without error.
 */
package cip.http;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * An HTTP message sink definition.
 * Dispatches the messages of {@link HttpServerListener#FAMILY} to an
 * {@link HttpServerListener}.<br>
 */
public final class HttpMessageSink implements MessageSink
{
	private final HttpServerListener listener;

	public HttpMessageSink(HttpServerListener listener)
	{
		this.listener = listener;
	}

	public void sinkMessage(Message message)
	{
		dispatch(listener, message);
	}

	public static void dispatch(HttpServerListener listener, Message message)
	{
		// The match is by family id, so any family object that reports the same id passes this
		// check.
		if (message.getFamily().getId() == HttpServerListener.FAMILY.getId())
			{
			final ParameterizedMessage pmessage = (ParameterizedMessage)message;
			switch (pmessage.getID())
			{
				case 0 :
					listener.onRequest();
					break;
				default :
					break;
			}
		}
	}
}

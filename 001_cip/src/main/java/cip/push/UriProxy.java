/*
 * UriListener endpoint that posts fetch calls to its sink. Id 1 carries uri and request; id 2 adds
 * the boxed priority as a third parameter, in the order UriSink reads them.
 */
package cip.push;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class UriProxy extends SinkEndpoint implements UriListener {

	public UriProxy(MessageSink sink)	{
		super(sink);
	}

	public void handleUri(String uri, PushRequest response) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, uri, response));
	}
	
	public void handleUriWithPriority(String uri, int priority, PushRequest response) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2, uri, response, new Integer(priority)));
	}

}

/*
 * ResponseCallback endpoint that posts each finished task to its sink as message id 1 of the
 * response family.
 */
package cip.push;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class ResponseProxy extends SinkEndpoint implements ResponseCallback {

	public ResponseProxy(MessageSink sink)	{
		super(sink);
	}

	public void onResponse(PushTask group) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, group));
	}

}

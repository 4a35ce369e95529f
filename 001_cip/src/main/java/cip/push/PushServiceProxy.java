/*
 * PushListener endpoint that turns each call into a ParameterizedMessage for its sink. Id 1
 * carries the task for enqueue; id 2 carries the request, key, boxed code and value for addResult.
 */
package cip.push;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class PushServiceProxy extends SinkEndpoint implements PushListener {

	public PushServiceProxy(MessageSink sink)	{
		super(sink);
	}

	public void enqueue(PushTask newGroup) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, newGroup));
	}
	
	public void addResult(PushRequest pp, String key, int code, String value) {
		getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2, pp, key, new Integer(code), value));
	}

}

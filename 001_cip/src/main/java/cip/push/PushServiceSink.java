/*
 * Receives push-family messages and replays them as PushListener calls on the wrapped listener,
 * reversing PushServiceProxy. Messages of other families and unknown ids are ignored.
 */
package cip.push;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class PushServiceSink implements MessageSink {

	// Template listener
	private final PushListener listener;

	public PushServiceSink(PushListener l) {
		listener = l;
	}

	public void sinkMessage(Message message) {
		dispatch(listener, message);
	}

	public static void dispatch(PushListener l, Message message) {
		if (message.getFamily().getId() == PushListener.family.getId()) {
			ParameterizedMessage pm = (ParameterizedMessage) message;
			switch (message.getID()) {
				case 1 :
					l.enqueue((PushTask) pm.getParam1());
				break;
				case 2 :
					// The parameter order must match PushServiceProxy.addResult: request, key,
					// code as an Integer, then value.
					l.addResult((PushRequest) pm.getParam1(), (String) pm
							.getParam2(), ((Integer) pm.getParam3()).intValue(),
							(String) pm.getParam4());
				break;
			}
		}
	}

}

/*
 * Replays URI-family messages as UriListener calls on the wrapped target, the reverse of UriProxy.
 * The first two parameters are read as uri and request before the id is checked, and id 2 also
 * unboxes the priority. Other families and ids are ignored.
 */
package cip.push;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class UriSink implements MessageSink {

	// Template listener
	private final UriListener target;

	public UriSink(UriListener l) {
		target = l;
	}

	public void sinkMessage(Message message) {
		dispatch(target, message);
	}

	public static void dispatch(UriListener l, Message message) {
		if (message.getFamily().getId() == UriListener.family.getId()) {
			ParameterizedMessage pm = (ParameterizedMessage) message;
			String uri = (String) pm.getParam1();
			PushRequest response = (PushRequest) pm.getParam2();
			switch (message.getID()) {
				case 1 :
					l.handleUri(uri, response);
				break;
				case 2 :
					l.handleUriWithPriority(uri, ((Integer) pm.getParam3()).intValue(), response);
				break;
			}
		}
	}

}

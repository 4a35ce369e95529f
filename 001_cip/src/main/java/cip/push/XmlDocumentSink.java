/*
 * Replays document-family messages as handleDocument calls on the wrapped listener, the reverse of
 * XmlDocumentProxy. Only id 1 is handled: its first parameter is the document and its second is
 * the request. Messages of other families or ids are dropped silently.
 */
package cip.push;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.xml.XmlDocument;

public final class XmlDocumentSink implements MessageSink {

	// Template listener
	private final XmlDocumentListener target;

	public XmlDocumentSink(XmlDocumentListener l) {
		target = l;
	}

	public void sinkMessage(Message message) {
		dispatch(target, message);
	}

	public static void dispatch(XmlDocumentListener l, Message message) {
		if (message.getFamily().getId() == XmlDocumentListener.family.getId()) {
			ParameterizedMessage pm = (ParameterizedMessage) message;
			switch (message.getID()) {
				case 1 :
					l.handleDocument((XmlDocument) pm.getParam1(), (PushRequest) pm.getParam2());
				break;
			}
		}
	}

}

/*
 * Turns messages back into MidletSuiteListener calls. sinkMessage hands each message to dispatch,
 * which ignores any other family and picks the call by message id, the reverse of
 * SuiteServiceProxy.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.HttpUrl;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

//class SuiteMessageSink
public final class SuiteMessageSink implements MessageSink {

	private final MidletSuiteListener listener;

	public SuiteMessageSink(MidletSuiteListener listener) {
		this.listener = listener;
	}

	@Override
	public void sinkMessage(Message message) {
		dispatch(listener, message);
	}

	public static void dispatch(MidletSuiteListener listener, Message message) {
		if (message.getFamily().getId() == MidletSuiteListener.family.getId()) {
			ParameterizedMessage msg = (ParameterizedMessage) message;
			// Ids match SuiteServiceProxy: 3 is install, 1 is start and 2 is enable; other ids are
			// dropped silently. Parameters must have the types the proxy packed, or the casts
			// throw.
			switch (msg.getID()) {

			case 3:
				listener.installService((XmlServiceObject) msg.getParam1());
				break;
			case 1:
				listener.startService((HttpUrl) msg.getParam1(), (MidletService) msg.getParam2());
				break;
			case 2:
				// The flag arrives boxed as a Boolean and is unboxed here.
				listener.setEnabled((SuiteId) msg.getParam1(), ((Boolean) msg.getParam2()).booleanValue());
				break;
			}
		}
	}

}
// endclass SuiteMessageSink

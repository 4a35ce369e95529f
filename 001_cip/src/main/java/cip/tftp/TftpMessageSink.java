/*
 * Routes messages of the TFTP listener family to a TftpListener; only message ID 1, carrying
 * source file, destination file and integer result in the shape TftpResultSender builds, calls
 * transferComplete.
 */
package cip.tftp;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class TftpMessageSink implements MessageSink {
	private final TftpListener listener;

	public TftpMessageSink(TftpListener listener) {
		this.listener = listener;
	}

	public void sinkMessage(Message message) {
		dispatch(this.listener, message);
	}

	public static void dispatch(TftpListener listener, Message message) {
		// Messages of any other family are ignored before any cast is attempted.
		if(message.getFamily().getId() == TftpListener.family.getId()) {
			ParameterizedMessage paramMessage = (ParameterizedMessage)message;
			switch(paramMessage.getID()) {
			case 1:
				listener.transferComplete((String)paramMessage.getParam1(), (String)paramMessage.getParam2(), ((Integer)paramMessage.getParam3()).intValue());
			default:
			}
		}
	}
}

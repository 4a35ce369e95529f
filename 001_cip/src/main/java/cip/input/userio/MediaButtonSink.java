/*
 * Delivers media button messages to one listener, choosing the callback from the message id.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class MediaButtonSink implements MessageSink {
	
	private final MediaButtonListener listener;
	
	public MediaButtonSink(MediaButtonListener listener) { this.listener = listener; }
	
	/**
	 * Any exception from the cast or the listener is logged at ERROR and swallowed, and the
	 * message is released in every case.
	 */
	@Override
	public void sinkMessage(Message message) {
		try { dispatch(listener, message); }
		catch(Exception e) { if (Log.isLoggable(LogLevel.ERROR)) Log.traceLogger.error(getClass().getName(), "?", e.toString());	}
		finally { message.release(); } }

	private static void dispatch(MediaButtonListener listener, Message message) {
		if(message.getFamily().getId() == MediaButtonListener.family.getId()) {
			ParameterizedMessage aMessage = (ParameterizedMessage)message;
			KeyAction action = (KeyAction)aMessage.getParam1();

			// Ids outside 1 to 5, and messages of other families, reach no callback.
			switch(aMessage.getID()) {
				case 1 : listener.onButtonOne(action);     break;
				case 2 : listener.onButtonTwo(action);   break;
				case 3 : listener.onButtonThree(action);		break;
				case 4 : listener.onButtonFour(action);    break;
				case 5 : listener.onButtonFive(action);    break; } } }
}

/*
 * Delivers line-key messages to one LineKeyListener by reading param 1 as an Integer key and param
 * 2 as the action.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class LineKeySink implements MessageSink {
	
	private final LineKeyListener listener;
	
	public LineKeySink(LineKeyListener listener) { this.listener = listener; }
	
	/**
	 * Messages of other families are ignored. Cast or listener exceptions are logged at ERROR and
	 * swallowed, and release() runs in every case.
	 */
	@Override
	public void sinkMessage(Message message) {
		try { dispatch(listener, message); }
		catch(Exception e) { if (Log.isLoggable(LogLevel.ERROR)) Log.traceLogger.error(getClass().getName(), "?", e.toString()); }
		finally { message.release(); } }

	private static void dispatch(LineKeyListener listener, Message message) {
		if(message.getFamily().getId() == LineKeyListener.family.getId()) {
			ParameterizedMessage aMessage = (ParameterizedMessage)message;
				
			listener.onLineKey(((Integer)aMessage.getParam1()).intValue() , (KeyAction)aMessage.getParam2() ) ; }
	}
}

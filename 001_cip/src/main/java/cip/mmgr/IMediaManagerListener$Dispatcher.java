/*
 * Turns each message built by IMediaManagerListener$Proxy back into the listener call it came
 * from. Ids and parameter positions must match the proxy exactly, or the casts here throw
 * ClassCastException.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Receiving side of IMediaManagerListener: decodes the ids 1 to 6 of IMediaManagerListener$Proxy
 * and calls the listener. Other families and unknown ids are dropped.
 */
public final class IMediaManagerListener$Dispatcher implements MessageSink
{
	private final IMediaManagerListener listener;

	public IMediaManagerListener$Dispatcher( IMediaManagerListener listener )
	{
		this.listener = listener;
	}

	/**
	 * Unboxes a slot that the proxy filled with an Integer; a null slot throws
	 * NullPointerException.
	 */
	private static int i( Object o )
	{
		return ( (Integer)o ).intValue();
	}

	public void sinkMessage( Message message )
	{
		// Family ids are compared, not instances, and a message of any other family is ignored.
		if ( message.getFamily().getId() != IMediaManagerListener.FAMILY.getId() )
			return;
		ParameterizedMessage m = (ParameterizedMessage)message;
		switch ( m.getID() )
		{
			case 1:
				listener.onEhookStateChanged( i( m.getParam1() ), i( m.getParam2() ), i( m.getParam3() ) );
				break;
			case 2:
				listener.stopEhookRing();
				break;
			case 3:
				listener.onEmptyPhoneEvent( i( m.getParam1() ), i( m.getParam2() ), i( m.getParam3() ) );
				break;
			case 4:
				listener.onEmptyLineEvent( i( m.getParam1() ), i( m.getParam2() ) );
				break;
			case 5:
				// Slots 0 to 8 are callId, streamId, localPort, remotePort, codec, frameSize,
				// payload, direction and options. The ports were widened from short by the proxy
				// and are narrowed back, so a port keeps its value.
				int[] v = (int[])m.getParam2();
				String[] h = (String[])m.getParam3();
				listener.onCallStarted( (LineIdentity)m.getParam1(), v[0], v[1], h[0], h[1], (short)v[2], (short)v[3],
					v[4], v[5], v[6], v[7], v[8] );
				break;
			case 6:
				listener.onCallEnded( (LineIdentity)m.getParam1(), i( m.getParam2() ) );
				break;
		}
	}
}

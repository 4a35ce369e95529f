/*
 * Sends each IMediaManagerListener call as a ParameterizedMessage to the sink given at
 * construction, so the real listener runs wherever that sink delivers the message. Int arguments
 * are boxed as Integer, and unused slots stay null. The matching dispatcher decodes the messages
 * by id and slot.
 */
package cip.mmgr;

import cip.callagent.LineIdentity;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Sending side of IMediaManagerListener: each call becomes a message with ids 1 to 6, which
 * IMediaManagerListener$Dispatcher decodes. The call start travels as an Object array.
 */
public final class IMediaManagerListener$Proxy extends SinkEndpoint implements IMediaManagerListener
{
	public IMediaManagerListener$Proxy( MessageSink sink )
	{
		super( sink );
	}

	private void send( int id, Object p1, Object p2, Object p3 )
	{
		// Each message carries FAMILY, this proxy as its source, and the id narrowed to short; the
		// dispatcher switches on that id.
		getSink().sinkMessage( new ParameterizedMessage( FAMILY, this, (short)id, p1, p2, p3 ) );
	}

	public void onEhookStateChanged( int ehookState, int ringer, int mode )
	{
		send( 1, new Integer( ehookState ), new Integer( ringer ), new Integer( mode ) );
	}

	public void stopEhookRing()
	{
		send( 2, null, null, null );
	}

	public void onEmptyPhoneEvent( int event, int source, int value )
	{
		send( 3, new Integer( event ), new Integer( source ), new Integer( value ) );
	}

	public void onEmptyLineEvent( int event, int code )
	{
		send( 4, new Integer( event ), new Integer( code ), null );
	}

	public void onCallStarted( LineIdentity line, int callId, int streamId, String localHost, String remoteHost,
			short localPort, short remotePort, int codec, int frameSize, int payload, int direction, int options )
	{
		// The nine ints go in one int[] and both hosts in a String[]. The dispatcher reads them by
		// these positions, so reordering either array means changing it the same way there.
		send( 5, line, new int[] { callId, streamId, localPort, remotePort, codec, frameSize, payload, direction, options },
			new String[] { localHost, remoteHost } );
	}

	public void onCallEnded( LineIdentity line, int callId )
	{
		send( 6, line, new Integer( callId ), null );
	}
}

package cip.mmgr;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * Calls requestCompleted for message id 1 of the ringer request family; anything else is dropped.
 */
public final class IMediaRingerRequestListener$Dispatcher implements MessageSink
{
	private final IMediaRingerRequestListener listener;

	public IMediaRingerRequestListener$Dispatcher( IMediaRingerRequestListener listener )
	{
		this.listener = listener;
	}

	public void sinkMessage( Message message )
	{
		if ( message.getFamily().getId() == IMediaRingerRequestListener.FAMILY.getId() && message.getID() == 1 )
		{
			listener.requestCompleted( (MediaRingerRequest)( (ParameterizedMessage)message ).getParam1() );
		}
	}
}

package cip.mmgr;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Sends requestCompleted as message id 1 with the request as its parameter.
 */
public final class IMediaRingerRequestListener$Proxy extends SinkEndpoint implements IMediaRingerRequestListener
{
	public IMediaRingerRequestListener$Proxy( MessageSink sink )
	{
		super( sink );
	}

	public void requestCompleted( MediaRingerRequest request )
	{
		getSink().sinkMessage( new ParameterizedMessage( FAMILY, this, (short)1, request ) );
	}
}

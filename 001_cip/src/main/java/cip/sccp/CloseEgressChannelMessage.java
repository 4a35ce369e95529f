/*
 * Closes an egress media channel: reads channel id, port and, from reader version 5, an id byte,
 * then asks the media handler to close it, logging any failure.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;

import java.io.IOException;

final class CloseEgressChannelMessage extends BaseMediaMessage
{
	private int channelId;
	private int egressPort;
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		channelId = dc.readInt();
		egressPort = dc.readInt();
		if (dc.getVersion() >= 5)
		{
			id = dc.readUnsignedByte();
		}
	}

	@Override
	void execute()
	{
		// Connections below protocol version 11 also get the stream marked closed in the call
		// agent first.
		if( getPrimaryConnection().getProtocolVersion() < 11 )
		{
			getCallAgent().applyMode(id, cip.callagent.StreamState.CLOSED);
		}
		try
		{
			getMediaHandler().closeEgressChannel(channelId,egressPort, id, 1);
		}
		catch(MediaManagerException e)
		{
			Logger.error( getClass().getName(), e.toString());
		}
		catch( cip.system.WaitFailedException e )
		{
			Logger.error( getClass().getName(), " closeEgressChannel" + e.toString());
		}
	}
}

/*
 * Closes a multimedia egress stream through the media handler using the channel id, egress port
 * and id byte read from the message; failures are logged, not rethrown.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;

import java.io.IOException;

final class CloseMultiMediaEgressMessage extends BaseMessage
{
	private int channelId;
	private int egressPort;
	
	@Override
	void readFields(DataReader dc) throws IOException
	{
		channelId = dc.readInt();
		egressPort = dc.readInt();
		// Read at every version, unlike the egress-channel close.
		id = dc.readUnsignedByte();
	}

	@Override
	void execute()
	{
		try
		{
			getMediaHandler().closeMultiMediaEgress(channelId,egressPort, id);
		}
		catch(MediaManagerException e)
		{
			Logger.error( getClass().getName(), e.toString());
		}
		catch( cip.system.WaitFailedException e )
		{
			Logger.error( getClass().getName(), " closeMultiMediaEgress" + e.toString());
		}
	}
}

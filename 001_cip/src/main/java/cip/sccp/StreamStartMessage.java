/*
 * Decodes a stream start request into a media mode, id, tone policy and echo mode, then either
 * just acknowledges it or records it and starts the stream through the call agent. Which optional
 * fields are present depends on the reader version, and fields absent at lower versions keep their
 * defaults, NONE and LEVEL_4.
 */
package cip.sccp;

import cip.callagent.PrivacyMode;

import java.io.IOException;

final class StreamStartMessage extends BaseMessage
{
	private cip.callagent.MediaMode mediaMode;
	private int version;
	private PrivacyMode tonePolicy = PrivacyMode.NONE;
	private cip.callagent.EchoMode echoMode = cip.callagent.EchoMode.LEVEL_4;

	@Override
	void readFields(DataReader dc) throws IOException
	{
		// Codes 6, 7, 9, 10, 11 and 14 all map to MODE_3, and any unlisted code, including 0, to
		// MODE_2.
		switch (dc.readInt())
		{
		case 1:
			mediaMode = cip.callagent.MediaMode.MODE_1; break;
		case 2:
			mediaMode = cip.callagent.MediaMode.MODE_2; break;
		case 3:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 4:
			mediaMode = cip.callagent.MediaMode.MODE_4; break;
		case 5:
			mediaMode = cip.callagent.MediaMode.MODE_5; break;
		case 6:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 7:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 8:
			mediaMode = cip.callagent.MediaMode.MODE_8; break;
		case 9:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 10:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 11:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 12:
			mediaMode = cip.callagent.MediaMode.MODE_12; break;
		case 13:
			mediaMode = cip.callagent.MediaMode.MODE_13; break;
		case 14:
			mediaMode = cip.callagent.MediaMode.MODE_3; break;
		case 15:
			mediaMode = cip.callagent.MediaMode.MODE_15; break;
		case 16:
			mediaMode = cip.callagent.MediaMode.MODE_16; break;
		case 17:
			mediaMode = cip.callagent.MediaMode.MODE_17; break;
		default:
			mediaMode = cip.callagent.MediaMode.MODE_2;
		}
		id = dc.readId();
		version = dc.getVersion();
		if (version >= 3)
		{
			// The policy int is present from version 3; it is decoded only for MODE_13 or from
			// version 16, else read and discarded, so code 9 at version 4 keeps NONE.
			if (mediaMode.equals(cip.callagent.MediaMode.MODE_13) 
				|| (version >= 16))
			{
				switch (dc.readInt())
				{
				case 0:
					tonePolicy = PrivacyMode.NONE; break;
				case 1:
					tonePolicy = PrivacyMode.LIMITED; break;
				case 2:
					tonePolicy = PrivacyMode.FULL; break;
				default:
					tonePolicy = PrivacyMode.NONE;
				}
			}
			else
			{
				dc.readInt();
			}
			// Reset so versions 3 and 4, which carry no echo field, use LEVEL_4.
			echoMode = cip.callagent.EchoMode.LEVEL_4;
			if (dc.getVersion() >= 5)
			{
				switch (dc.readInt())
				{
				case 0:
					echoMode = cip.callagent.EchoMode.LEVEL_0; break;
				case 1:
					echoMode = cip.callagent.EchoMode.LEVEL_1; break;
				case 2:
					echoMode = cip.callagent.EchoMode.LEVEL_2; break;
				case 3:
					echoMode = cip.callagent.EchoMode.LEVEL_3; break;
				case 4:
					echoMode = cip.callagent.EchoMode.LEVEL_4; break;
				default:
					echoMode = cip.callagent.EchoMode.LEVEL_4;
				}
				dc.readBoolean(); // value not used
			}
		}
	}

	@Override
	void execute()
	{
		// Outside debug logging, MODE_1 is only acknowledged by id; every other case is recorded
		// and started.
		if (!Logger.isDebug &&
			mediaMode.equals(cip.callagent.MediaMode.MODE_1))
		{
			getPrimaryConnection().acknowledge(id);
		}
		else
		{
			CallController.instance().record(mediaMode, id);
			getCallAgent().startStream(id, mediaMode, tonePolicy, echoMode);
		}
	}
}

/*
 * Shows the media streams that services (RTP pushes, startMedia) or the video unit have open; its
 * state is 0 while there are none.
 */
package cip.mmgr;

import cip.app.AppDescriptor;

public class ServicesStreamFeature extends AppDescriptor
{
	public static final MediaState RX_ONLY = new MediaState (1, "RX_ONLY");
	public static final MediaState TX_ONLY = new MediaState (2, "TX_ONLY");
	public static final MediaState RX_TX = new MediaState (3, "RX_TX");
	public static final MediaState VIEO = new MediaState (4, "VIEO");

	public ServicesStreamFeature ()
	{
		super ("stream", true, 0, null);
	}
}

/*
 * Shows which audio path is in use; its state is 0 while none is, else one of the constants,
 * which are also the values of the property device.settings.mediamanager.activeaudiopath.
 */
package cip.mmgr;

import cip.app.AppDescriptor;

public class AudioPathFeature extends AppDescriptor
{
	public static final MediaState HANDSET_STATE = new MediaState (1, "HANDSET");
	public static final MediaState HEADSET_STATE = new MediaState (2, "HEADSET");
	public static final MediaState SPEAKER_STATE = new MediaState (3, "SPEAKER");
	public static final MediaState EXT_SPEAKER_STATE = new MediaState (4, "EXT_SPEAKER");

	public AudioPathFeature ()
	{
		super ("audiopath", true, 0, null);
	}
}

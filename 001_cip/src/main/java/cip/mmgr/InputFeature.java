/*
 * The feature of an audio input device key (speaker, headset, mute): its state is STATE_ACTIVE
 * while the device is in use (or the microphone is live), which lights the key.
 */
package cip.mmgr;

public class InputFeature extends MediaFeature
{
	public static final MediaState STATE_INACTIVE = new MediaState (0, "INACTIVE");
	public static final MediaState STATE_ACTIVE = new MediaState (1, "ACTIVE");

	public InputFeature (String id, boolean state, int type, int value, Object data, String name)
	{
		super (id, state, type, value, data, name);
	}
}

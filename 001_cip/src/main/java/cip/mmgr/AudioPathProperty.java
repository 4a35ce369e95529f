/*
 * A stored audio path setting (speaker, microphone or ringer): the AudioPathFeature value of the
 * device to use. For the ringer, 1 rings on the phone's ringer and 3 on the speaker.
 */
package cip.mmgr;

import cip.props.IntegerProperty;

public class AudioPathProperty extends IntegerProperty
{
	public AudioPathProperty ()
	{
		super (AudioPathFeature.HANDSET_STATE.getValue ());
	}
}

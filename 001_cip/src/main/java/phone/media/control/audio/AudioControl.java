package phone.media.control.audio;

import javax.microedition.media.control.VolumeControl;

/**
 * The volume control of the phone's audio device (control type "com.cisco.media.control.AudioControl").
 */
public interface AudioControl extends VolumeControl
{
}

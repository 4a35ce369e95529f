package phone.media.control.audio;

import javax.microedition.media.control.VolumeControl;

/**
 * The volume control of the phone's audio device (control type: this interface's name in the device maker's package).
 */
public interface AudioControl extends VolumeControl
{
}

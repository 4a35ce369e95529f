package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Controls the volume of a Player: a level from 0 to 100 and a mute switch.
 */
public interface VolumeControl extends Control
{
	void setMute(boolean mute);

	boolean isMuted();

	/** @return the level that was set */
	int setLevel(int level);

	int getLevel();
}

package javax.microedition.media;

import cip.midp.media.TonePlayer;
import cip.midp.media.VirtualPlayer;

import java.io.InputStream;

/**
 * Access point to the media system: creates Players and plays single tones. The phone renders
 * media through its media manager: every locator ("device://tone" too) or stream gives a player of
 * the phone's audio device, which holds the volume and mute keys while it is started.
 */
public final class Manager
{
	/** The locator of the tone player. */
	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private Manager()
	{
	}

	public static Player createPlayer(String locator) throws java.io.IOException, MediaException
	{
		if(locator == null)
			throw new IllegalArgumentException("locator is null");
		return new VirtualPlayer();
	}

	public static Player createPlayer(InputStream stream, String type) throws java.io.IOException, MediaException
	{
		if(stream == null)
			throw new IllegalArgumentException("stream is null");
		return new VirtualPlayer();
	}

	/**
	 * Plays a tone.
	 *
	 * @param note the MIDI note 0-127 (60 is middle C)
	 * @param duration the duration in milliseconds
	 * @param volume the volume 0-100
	 */
	public static void playTone(int note, int duration, int volume) throws MediaException
	{
		if(note < 0 || note > 127 || duration <= 0)
			throw new IllegalArgumentException("Invalid note or duration");
		TonePlayer.playTone(note, duration, Math.max(0, Math.min(100, volume)));
	}
}

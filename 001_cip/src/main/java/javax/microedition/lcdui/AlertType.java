/*
 * Defines the alert kinds as five shared instances; equals is not overridden, so Alert's
 * comparisons match by identity. Each instance can play a sound through an optional Player. The
 * constants use the no-argument constructor, which leaves player null. The private constructor
 * gets a Player through AlertSoundAction under doPrivileged; on failure it prints the exception
 * and player stays null.
 */
package javax.microedition.lcdui;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import javax.microedition.media.Player;

public class AlertType
{
	private final static String AUDIO_TYPE = "audio/basic";
	private final static String AUDIO_PACKAGE = "/resources/";
	
	private final static String INFO_AUDIO = AUDIO_PACKAGE + "Info.raw";
	private final static String WARNING_AUDIO = AUDIO_PACKAGE + "Warning.raw";
	private final static String ERROR_AUDIO = AUDIO_PACKAGE + "Error.raw";
	private final static String ALARM_AUDIO = AUDIO_PACKAGE + "Alarm.raw";
	private final static String CONFIRMATION_AUDIO = AUDIO_PACKAGE + "Confirmation.raw";

	public final static AlertType INFO = new AlertType();
	public final static AlertType WARNING = new AlertType();
	public final static AlertType ERROR = new AlertType();
	public final static AlertType ALARM = new AlertType();
	public final static AlertType CONFIRMATION = new AlertType();
	
	private Player player;


	protected AlertType()
	{
	}


	private AlertType(String audioResourceName)
	{
		try {
			player = (Player) AccessController.doPrivileged(
									new AlertSoundAction(this, audioResourceName));
		}
		catch (PrivilegedActionException e) {
			System.out.println(e.getException());
		}
	}
	
	
	public boolean playSound(Display display)
	{
		// A null display is rejected even when there is no sound. Without a player the result is
		// false, and a failed start is printed and also gives false.
		if (display == null) {
			throw new NullPointerException("Display cannot be null");
		}
		if (player == null) {
			return false;
		}
		try {
			player.start();
			return true;
		}
		catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}
}

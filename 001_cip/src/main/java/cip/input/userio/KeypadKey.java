/*
 * Defines the fixed set of keypad keys, each pairing a KeyEvent code with a label, and plays
 * feedback tones for them through the media manager. Tone state is shared by all keys through two
 * static flags. toneEnabled, set by enableTones and disableTones, gates playback. tonePlaying
 * records that a tone was started, so the media manager's stopTone is called only once per started
 * tone. fromNumber and fromChar look keys up by numeric code or character and return null for
 * anything unmapped.
 */
package cip.input.userio;

import cip.app.KeyEvent;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.system.InterfaceProvider;
import cip.system.InvalidOperation;
import cip.system.SystemManager;

public final class KeypadKey
{
	final String label;
	public final KeyEvent keyCode;
	/** The text entry that took the characters when the key last came in (null for none). */
	public volatile CharacterListener entry;
	/**
	 * Static, so enabling or disabling tones affects every key at once.
	 */
	private static boolean toneEnabled = false;
	private static boolean tonePlaying = false;

	// Valid key values
	public static final KeypadKey KEY_1 = new KeypadKey(KeyEvent.KEY_1, "Key:KeyPad1");
	public static final KeypadKey KEY_2 = new KeypadKey(KeyEvent.KEY_2, "Key:KeyPad2");
	public static final KeypadKey KEY_3 = new KeypadKey(KeyEvent.KEY_3, "Key:KeyPad3");
	public static final KeypadKey KEY_4 = new KeypadKey(KeyEvent.KEY_4, "Key:KeyPad4");
	public static final KeypadKey KEY_5 = new KeypadKey(KeyEvent.KEY_5, "Key:KeyPad5");
	public static final KeypadKey KEY_6 = new KeypadKey(KeyEvent.KEY_6, "Key:KeyPad6");
	public static final KeypadKey KEY_7 = new KeypadKey(KeyEvent.KEY_7, "Key:KeyPad7");
	public static final KeypadKey KEY_8 = new KeypadKey(KeyEvent.KEY_8, "Key:KeyPad8");
	public static final KeypadKey KEY_9 = new KeypadKey(KeyEvent.KEY_9, "Key:KeyPad9");
	public static final KeypadKey KEY_0 = new KeypadKey(KeyEvent.KEY_0, "Key:KeyPad0");
	public static final KeypadKey KEY_STAR = new KeypadKey(KeyEvent.KEY_STAR, "Key:KeyPadStar");
	public static final KeypadKey KEY_POUND = new KeypadKey(KeyEvent.KEY_HASH, "Key:KeyPadPound");
	public static final KeypadKey KEY_PLUS = new KeypadKey(KeyEvent.KEY_PLUS, "Key:KeyPadPlus");


	private KeypadKey(KeyEvent keyCode,String label)
	{
		this.keyCode = keyCode;
		this.label = label;
	}

	void onAction(KeyAction keyAction)
	{
		// A release starts a tone and a press stops it, so a tone lasts from one key's release
		// until the next press. With tones disabled, a press still stops any tone that is already
		// playing.
		if (toneEnabled && keyAction.equals(KeyAction.KEY_RELEASED))
		{
			playTone(this);
		}
		else if (keyAction.equals(KeyAction.KEY_PRESSED))
		{
			stopTone();
		}
	}

	private static void playTone(KeypadKey key)
	{
		// Rechecked here so this helper returns without playing while tones are disabled.
		if (!toneEnabled)
		{
			return;
		}

		try
		{
			// Set before the call, so a later press still tries stopTone even if playTone threw
			// and the exception was ignored.
			tonePlaying = true;
			mediaManager().playTone(key.keyCode,ToneDirection.PCM_RFC2833_AUTO_SELECT);
		}
		catch (MediaManagerException ex)
		{
			// ignored
		}
		catch (InvalidOperation ex)
		{
			// ignored
		}
	}

	private static void stopTone()
	{
		try
		{
			if (tonePlaying)
			{
				// Cleared before calling stopTone, so a stop that fails is not retried.
				tonePlaying = false;
				mediaManager().stopTone();
			}
		}
		catch (MediaManagerException ex)
		{
			// ignored
		}
		catch (InvalidOperation ex)
		{
			// ignored
		}
	}

	private static IMediaManagerUserInput mediaManager()
	{
		// Looked up on every call, so each tone goes to whichever module is registered for
		// IMediaManagerUserInput at that moment.
		InterfaceProvider ifp = SystemManager.getModuleForClass(IMediaManagerUserInput.class);

		return (IMediaManagerUserInput)ifp.getInterface(IMediaManagerUserInput.class);
	}

	static void enableTones() 
	{
		toneEnabled = true;
	}

	static void disableTones()
	{
		toneEnabled = false;
		// Stops any playing tone immediately instead of waiting for the next press.
		stopTone();
	}

	static KeypadKey fromNumber(int number)
	{
		KeypadKey result = null;

		switch(number)
		{
			case 1: result = KEY_1; break;
			case 2: result = KEY_2; break;
			case 3: result = KEY_3; break;
			case 4: result = KEY_4; break;
			case 5: result = KEY_5; break;
			case 6: result = KEY_6; break;
			case 7: result = KEY_7; break;
			case 8: result = KEY_8; break;
			case 9: result = KEY_9; break;
			// Codes 10, 11, 12 and 19 map to star, 0, pound and plus. For example, fromNumber(11)
			// returns KEY_0 and fromNumber(0) returns null.
			case 10: result = KEY_STAR; break;
			case 11: result = KEY_0; break;
			case 12: result = KEY_POUND; break;
			case 19: result = KEY_PLUS; break;
		}
		
		return result;
	}
	
	static KeypadKey fromChar(char inChar)
	{
		KeypadKey result = null;

		switch(inChar)
		{
			case '0': result = KEY_0; break;
			case '1': result = KEY_1; break;
			case '2': result = KEY_2; break;
			case '3': result = KEY_3; break;
			case '4': result = KEY_4; break;
			case '5': result = KEY_5; break;
			case '6': result = KEY_6; break;
			case '7': result = KEY_7; break;
			case '8': result = KEY_8; break;
			case '9': result = KEY_9; break;
			case '*': result = KEY_STAR; break;
			case '#': result = KEY_POUND; break;
			case '+': result = KEY_PLUS; break;
		}

		return result;
	}
}

/*
 * Fixed set of key event kinds. The private constructor means only these four constants exist, so
 * callers may compare them by identity, as KeySequenceHandler does with ==.
 */
package cip.input.userio;

import cip.pool.SequentialId;

/**
 * This class represents the nature of a key event.
 */
public final class KeyAction extends SequentialId
{
	private KeyAction()
	{
	}

    /** The key was released. */
	public static final KeyAction KEY_RELEASED = new KeyAction();
    /** The key was pressed. */
	public static final KeyAction KEY_PRESSED = new KeyAction();
    /** The key press has been held down for a long time. */
	public static final KeyAction KEY_LONG_PRESSED = new KeyAction();
    /** The key press is being repeated. */
	public static final KeyAction KEY_REPEATED = new KeyAction();

    /*
     * Other names for the same four actions. A key going down arrives as raw code 2 (KEY_RELEASED)
     * and coming up as code 1 (KEY_PRESSED), so PRESS and action A are the key going down and
     * RELEASE and action B the key coming up. Screen control keys report up, down, left and
     * right, and menu keys select, back, help and close, through raw codes 1 to 4.
     */
	public static final KeyAction PRESS = KEY_RELEASED;
	public static final KeyAction PRESSED = KEY_RELEASED;
	public static final KeyAction RELEASE = KEY_PRESSED;
	public static final KeyAction RELEASED = KEY_PRESSED;
	public static final KeyAction REPEAT = KEY_REPEATED;
	public static final KeyAction OTHER = KEY_LONG_PRESSED;
	public static final KeyAction ACTION_A = KEY_RELEASED;
	public static final KeyAction ACTION_B = KEY_PRESSED;
	public static final KeyAction ACTION_C = KEY_LONG_PRESSED;
	public static final KeyAction ACTION_D = KEY_REPEATED;
	public static final KeyAction UP = KEY_PRESSED;
	public static final KeyAction DOWN = KEY_RELEASED;
	public static final KeyAction LEFT = KEY_LONG_PRESSED;
	public static final KeyAction RIGHT = KEY_REPEATED;
	public static final KeyAction SELECT = KEY_PRESSED;
	public static final KeyAction BACK = KEY_RELEASED;
	public static final KeyAction HELP = KEY_LONG_PRESSED;
	public static final KeyAction CLOSE = KEY_REPEATED;
}

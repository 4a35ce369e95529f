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
}

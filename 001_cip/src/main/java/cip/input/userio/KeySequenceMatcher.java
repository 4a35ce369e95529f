/*
 * Tracks progress through one key sequence. advance compares a key's character with the next
 * expected character and returns 0, 1 or 2. fire calls the callback with the sequence only after
 * state 2 has been reached.
 */
package cip.input.userio;

import cip.app.TextListener;

final class KeySequenceMatcher
{
	final String sequence;
	final TextListener callback;
	private int position;
	// 0: no match, 1: partial match, 2: whole sequence matched
	private int state;


	KeySequenceMatcher(String sequence,TextListener callback)
	{
		this.sequence = sequence;
		this.callback = callback;

		reset();
	}

	final int advance(KeypadKey key)
	{
		// A completed match starts over on the next key, so the same sequence can match again.
		if (state == 2)
		{
			reset();
		}

		if (sequence.charAt(position) == key.keyCode.character)
		{
			position++;

			if (position == sequence.length())
			{
				state = 2;
			}
			else
			{
				state = 1;
			}
		}
		else
		{
			// The longest tail of the keys typed so far that starts the sequence is kept.
			String typed = sequence.substring(0, position) + key.keyCode.character;
			reset();

			for (int n = typed.length() - 1; n > 0 && state == 0; n--)
			{
				if (sequence.startsWith(typed.substring(typed.length() - n)))
				{
					position = n;
					state = 1;
				}
			}
		}

		return state;
	}

	final void fire()
	{
		if (state == 2)
		{
			callback.setText(sequence);
			reset();
		}
	}

	final void reset()
	{
		position = 0;
		state = 0;
	}
}

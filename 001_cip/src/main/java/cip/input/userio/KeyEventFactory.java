/*
 * Maps raw codes 1 to 4 onto pressed, released, long-pressed and repeated. Every other code yields
 * null, which callers must handle.
 */
package cip.input.userio;

class KeyEventFactory
{
	public static KeyAction fromCode(int keyCode)
	{
		KeyAction result = null;

		switch (keyCode)
		{
			case 1 :
				result = KeyAction.KEY_PRESSED;
				break;

			case 2 :
				result = KeyAction.KEY_RELEASED;
				break;

			case 3 :
				result = KeyAction.KEY_LONG_PRESSED;
				break;

			case 4 :
				result = KeyAction.KEY_REPEATED;
				break;
		}

		return result;
	}
}

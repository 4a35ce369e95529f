/*
 * Receives typed characters, with backspace reported separately, and exposes its message family
 * constant.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CharacterListener extends SystemListener {
	public static final MessageFamily family = new CharacterFamily();
    public void onCharacter(char c);
    public void onBackspace();
}

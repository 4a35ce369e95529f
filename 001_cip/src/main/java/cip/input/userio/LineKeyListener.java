/*
 * Line-key callback taking the key number and its action; family links it to LineKeyFamily.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface LineKeyListener extends SystemListener {
	public static final MessageFamily family = new LineKeyFamily();
    public void onLineKey(int key, KeyAction action);
}

/*
 * Five media button callbacks, each given the action; InputManager calls them for media codes 1 to
 * 5, and family links MediaButtonFamily.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface MediaButtonListener extends SystemListener {
	public static final MessageFamily family = new MediaButtonFamily();
    public void onButtonOne(KeyAction action);
    public void onButtonTwo(KeyAction action);
    public void onButtonThree(KeyAction action);
    public void onButtonFour(KeyAction action);
	public void onButtonFive(KeyAction action);
}

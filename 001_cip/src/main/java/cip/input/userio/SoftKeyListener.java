/*
 * Nine navigation callbacks. InputManager.dispatchNavigation calls the one matching event value 1
 * to 9, so their order in this interface does not matter, and family links SoftKeyFamily.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface SoftKeyListener extends SystemListener {
	public static final MessageFamily family = new SoftKeyFamily();
    public void onNavigationOne(KeyAction action);
    public void onNavigationTwo(KeyAction action);
    public void onNavigationFour(KeyAction action);
    public void onNavigationThree(KeyAction action);
    public void onNavigationFive(KeyAction action);
    public void onNavigationSeven(KeyAction action);
    public void onNavigationSix(KeyAction action);
    public void onNavigationEight(KeyAction action);
	public void onNavigationNine(KeyAction action);
}

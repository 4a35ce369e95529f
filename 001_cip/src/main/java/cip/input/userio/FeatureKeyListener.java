/*
 * Listener for feature-key actions identified by an int key, with the family constant that
 * receivers match against.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface FeatureKeyListener extends SystemListener
{
	final static MessageFamily family = new FeatureKeyFamily();

	void onFeatureKey(int key, KeyAction action);
}

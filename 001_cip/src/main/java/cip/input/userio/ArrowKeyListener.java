/*
 * Listener with five callbacks that each take a KeyAction, plus the family constant created from
 * ArrowKeyFamily.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface ArrowKeyListener extends SystemListener
{
	
	public void addThread(KeyAction evt);
	
	public void removeThread(KeyAction evt);
	
	public void onArrowUp(KeyAction evt);

	public void onArrowDown(KeyAction evt);
	
	public void onSelect(KeyAction evt);
	
	final static MessageFamily family = new ArrowKeyFamily();
}

/*
 * Refers to one position of a component vector, so onLineKey gets whatever component is stored
 * there when the key is pressed.
 */
package cip.callui.line;

import cip.comp.ComponentBase;

import java.util.Vector;

final
class SlotRef
{
	private final int index;
	private final Vector components;
	
	SlotRef(int n, Vector vector)
	{
		this.index = n - 1;
		this.components = vector;
	}
	
	final ComponentBase
	getComponent()
	{
		Object component = components.elementAt(index);

		if (component != null)
		{
			return (ComponentBase)component;
		}
		else
		{
			return null;
		}
	}
}

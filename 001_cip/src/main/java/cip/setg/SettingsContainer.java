/*
 * A container component that turns off dispose-all at construction and leaves its initialize and
 * dispose hooks empty.
 */
package cip.setg;

import cip.comp.ComponentParent;
import cip.comp.ContainerComponent;

public class SettingsContainer extends ContainerComponent
{	
	public SettingsContainer(ComponentParent parent)
	{
		super(parent);
		setDisposeAll(false);
	}
	
	protected void onInitialize(){}

	protected void onDispose(){}	
}

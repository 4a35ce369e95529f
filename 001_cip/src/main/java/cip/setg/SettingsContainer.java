/*
 * A container component that turns off dispose-all at construction and leaves its initialize and
 * dispose hooks empty.
 */
package cip.setg;

import cip.comp.ComponentBinding;
import cip.comp.ComponentView;

public class SettingsContainer extends ComponentView
{	
	public SettingsContainer(ComponentBinding parent)
	{
		super(parent);
		setDisposeAll(false);
	}
	
	protected void onInitialize(){}

	public void onRefresh(){}	
}

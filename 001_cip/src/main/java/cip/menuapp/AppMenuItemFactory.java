/*
 * View factory for single entries of the applications menu: it builds MenuItemAction views under
 * the display name APPMENU_ITEM and creates no component links.
 */
package cip.menuapp;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.ui.view.ViewFactory;

public class AppMenuItemFactory extends ViewFactory {

	public AppMenuItemFactory() {
	}
	
	/**
	 * not supported
	 * @return null
	 */
	@Override
	public ComponentLink createLink(final Object a_props, final String a_name, 
			final ApplicationProxy a_args, final AppEvent a_observer) {
		return null;
	}

	@Override
	public ValueComponent createView(final DataProvider a_config, 
			final AppEvent a_event) {
		return new MenuItemAction(displayName, a_config, a_event);
	}
	
	@Override
	protected String getDisplayName() {
		return "APPMENU_ITEM";
	}

}

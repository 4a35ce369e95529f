package cip.menuapp;

import cip.comp.ComponentConfig;
import cip.comp.ComponentEvent;
import cip.comp.ComponentLink;
import cip.comp.ComponentSpec;
import cip.comp.ValueComponent;
import cip.ui.view.ComponentFactory;

/**
 * Factory for the main menu entries. Each entry is a MenuItemAction value component, and
 * createComponent builds nothing.
 */
public class AppMenuItemFactory extends ComponentFactory {

	public AppMenuItemFactory() {
	}
	
	/**
	 * not supported
	 * @return null
	 */
	@Override
	public ComponentLink createComponent(final Object a_props, final String a_name, 
			final ComponentSpec a_args, final ComponentEvent a_observer) {
		return null;
	}

	@Override
	public ValueComponent createValueComponent(final ComponentConfig a_config, 
			final ComponentEvent a_event) {
		// Each action closes its listener when it is detached.
		return new MenuItemAction(name, a_config, a_event);
	}
	
	@Override
	protected String getFactoryName() {
		return "APPMENU_ITEM";
	}

}

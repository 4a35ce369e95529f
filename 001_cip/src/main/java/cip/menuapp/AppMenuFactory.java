package cip.menuapp;

import cip.comp.ComponentBinding;
import cip.comp.ComponentConfig;
import cip.comp.ComponentEvent;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentSpec;
import cip.comp.ValueComponent;
import cip.ui.view.BindingListener;
import cip.ui.view.ComponentFactory;
import cip.ui.view.ComponentModel;
import cip.ui.view.FeatureList;
import cip.ui.view.ValueComponentImpl;

/**
 * Factory named "APPMENU" that builds the applications main menu.
 */
public class AppMenuFactory extends ComponentFactory {

	/**
	 * Creates a new MainMenuModel and returns it wrapped in a ComponentLink.
	 * 
	 * @param a_props not used
	 * @param a_name model name passed to the MainMenuModel
	 * @param a_args source of the component model
	 * @param a_event event passed to the created components
	 * @return properly initialized MainMenuModel link
	 */
	@Override
	public ComponentLink createComponent(final Object a_props, final String a_name, 
			final ComponentSpec a_args, final ComponentEvent a_event) {
		// The model, binding and listener must exist before the MainMenuModel, which reports
		// through that listener. The same listener is passed into the returned link.
		final ComponentModel model = new ComponentModel(a_args.getSource(), a_event);
		final ComponentBinding binding = new ComponentBinding(model);
		final BindingListener listener = new BindingListener(binding);
		final MainMenuModel menuModel = new MainMenuModel(name, new FeatureList(name), 
		a_name, listener, a_event);
		return new ComponentLink(menuModel, listener, new ComponentId(name), a_args);
	}
	
	@Override
	protected String getFactoryName() {
		return "APPMENU";
	}
	
	@Override
	public ValueComponent createValueComponent(final ComponentConfig a_config, 
			final ComponentEvent a_event) {
		// Value components are plain ValueComponentImpl instances under the factory name.
		ValueComponent component = new ValueComponentImpl(name, a_config, a_event);
		return component;
	}
}

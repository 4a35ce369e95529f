package cip.menuapp;

import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.DataProvider;
import cip.comp.ValueComponent;
import cip.ui.view.FeatureList;
import cip.ui.view.ItemLayout;
import cip.ui.view.KeypadView;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;

/**
 * Factory named "APPMENU" that builds the applications main menu.
 */
public class AppMenuFactory extends ViewFactory {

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
	public ComponentLink createLink(final Object a_props, final String a_name, 
			final ApplicationProxy a_args, final AppEvent a_event) {
		// The model, binding and listener must exist before the MainMenuModel, which reports
		// through that listener. The same listener is passed into the returned link.
		final KeypadView model = new KeypadView(a_args.getModel(), a_event);
		final ComponentBinding binding = new ComponentBinding(model);
		final PushScreen listener = new PushScreen(binding);
		final MainMenuModel menuModel = new MainMenuModel(displayName, new FeatureList(displayName), 
		a_name, listener, a_event);
		return new ComponentLink(menuModel, listener, new ComponentId(displayName), a_args);
	}
	
	@Override
	protected String getDisplayName() {
		return "APPMENU";
	}
	
	@Override
	public ValueComponent createView(final DataProvider a_config, 
			final AppEvent a_event) {
		// Value components are plain ValueComponentImpl instances under the factory name.
		ValueComponent component = new ItemLayout(displayName, a_config, a_event);
		return component;
	}
}

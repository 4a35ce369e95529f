package cip.help;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.KeypadView;
import cip.ui.view.ViewFactory;

/**
 * Component factory for information components.
 * 
 */
public final class InfoComponentFactory extends ViewFactory {

	@Override
	protected String getDisplayName() {
		return "INFO";
	}
		
	@Override
	public ComponentLink createLink(Object uid, String title,
	        ApplicationProxy context, AppEvent settings) {
		DataProvider rp = context.getModel();
		// create feature
		HelpFeature iFeature = new HelpFeature(new ComponentBinding(
		        createView(rp, settings)));
		// create view
		HelpPanel iPanel = new HelpPanel(
				displayName, uid, iFeature, settings);
		// Panel, feature and context are bundled into one link whose id comes from displayName.
		return new ComponentLink(iPanel, iFeature, new ComponentId(
				displayName), context);
	}

	/** The information page is shown in a keypad view. */
	@Override
	public ValueComponent createView(DataProvider rp, AppEvent settings) {
		return new KeypadView(rp, settings);
	}
}

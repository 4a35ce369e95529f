package cip.help;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentSettings;
import cip.service.ServiceComponentFactory;

/**
 * Component factory for information components.
 * 
 */
public final class InfoComponentFactory extends ServiceComponentFactory {

	@Override
	protected String getFeatureName() {
		return "INFO";
	}
		
	@Override
	public ComponentLink createLink(Object uid, String title,
	        AppEvent context, ComponentSettings settings) {
		DataProvider rp = context.getResourceProvider();
		// create feature
		HelpFeature iFeature = new HelpFeature(new ComponentBinding(
		        createComponent(uid, rp, settings)));
		// create view
		HelpPanel iPanel = new HelpPanel(
				featureName, uid, iFeature, settings);
		// Panel, feature and context are bundled into one link whose id comes from featureName.
		return new ComponentLink(iPanel, iFeature, new ComponentId(
				featureName), context);
	}
}

/*
 * View factory for status screens that pairs a text list view with a StatusFeature node. The
 * feature reads the property name from the ItemData that is passed in as data.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.ItemLayout;
import cip.ui.view.TextListView;
import cip.ui.view.ViewFactory;

/**
 * A view factory for Settings status item screens.
 */

public final class StatusItemFactory extends ViewFactory {

/*-------------------------------------------------------------------------------------------------------------------------------*
 * Library Interface
 *-------------------------------------------------------------------------------------------------------------------------------*/
	
	protected String getDisplayName() {
	  	
		// The returned text becomes displayName, which is used here for the feature, the component
		// id and the item layout.
		return "STATUS";
	}
	
	/**
	 * @param data The information inside the associated item
	 * @param name The concatenated string for this view.
	 * @param componentProxy The application proxy.
	 * @param context The component context.
	 * Creates a node using data and name. 
	 */
	
	public ComponentLink createLink( Object data, String name, ApplicationProxy componentProxy, AppEvent context) {
		
		// data must be an ItemData, or the cast throws ClassCastException. Its name picks the
		// bound property, and name becomes the status name.
		StatusFeature feature = new StatusFeature( displayName, ((ItemData) data).name, name, context );

		// The view shows the text of the feature, once it listens to the feature's full data. The
		// binding wraps the view and goes into a SettingsContainer, which is handed to the link.
		TextListView view = new TextListView( componentProxy.getModel(), feature.fullView );
		feature.setFullData( feature );

		ComponentBinding binding = new ComponentBinding( view );
		
		return new ComponentLink( feature, new SettingsContainer( binding ), new ComponentId( displayName ), componentProxy );
	}
	
	public ValueComponent createView( DataProvider e2, AppEvent context) {
		
		// The model and context are passed through unchanged, with displayName as the layout's
		// name.
		return new ItemLayout( displayName , e2,  context );
	}
}

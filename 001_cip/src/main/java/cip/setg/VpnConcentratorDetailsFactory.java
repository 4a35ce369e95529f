/*
 * View factory for the detail screen of one VPN concentrator. It wraps a text list view in a
 * PushScreen and builds a VpnConcentratorStatusFeature from the VpnConcentratorInfo passed in as
 * data. The pair is returned as a VpnConcentratorDetailsView.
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
import cip.ui.view.PushScreen;
import cip.ui.view.TextListView;
import cip.ui.view.ViewFactory;
import cip.localization.Phrases;

/**
 * Creates the vpn status screens for the specific VpnConcentrators screen.
 */

public final class VpnConcentratorDetailsFactory extends ViewFactory {

/*-------------------------------------------------------------------------------------------------------------------------------*
 * Library Interface
 *-------------------------------------------------------------------------------------------------------------------------------*/

	protected String getDisplayName() {
	  	
		// The returned text becomes displayName, which names the feature, the component id and the
		// layout.
		return "VPNCONCENTRATORDETAILS";
	}
	
	public ComponentLink createLink( Object data, String name, ApplicationProxy componentProxy, AppEvent context) {
		
		// data must be a VpnConcentratorInfo, or the cast throws. Its label becomes the title,
		// phrase 1122 the status text, and the context the archetype.
		VpnConcentratorStatusFeature feature = new VpnConcentratorStatusFeature( displayName, Phrases.getPhrase( 1122 ), context, ((VpnConcentratorInfo) data ).label,  ((VpnConcentratorInfo) data ).concentrator );		
						
		// The view shows the details text of the feature, once it listens to the feature's full data.
		TextListView view = new TextListView( componentProxy.getModel(), feature.fullView );
		feature.setFullData( feature );

		PushScreen pushView = new PushScreen( new ComponentBinding( view ) );
		
		// The link ties the feature to the push screen under a ComponentId made from displayName.
		return new VpnConcentratorDetailsView( feature, pushView, new ComponentId( displayName ), componentProxy );
	}
	
	public ValueComponent createView( DataProvider e2, AppEvent context) {
		
		// The model and context are passed through unchanged.
		return new ItemLayout( displayName , e2,  context );
	}
}

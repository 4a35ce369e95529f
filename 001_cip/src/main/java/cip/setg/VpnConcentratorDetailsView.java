/*
 * Component link that ties a concentrator status feature to its push screen.
 */
package cip.setg;

import cip.comp.ApplicationProxy;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.ui.view.PushScreen;

final class VpnConcentratorDetailsView extends ComponentLink {

	public VpnConcentratorDetailsView( VpnConcentratorStatusFeature feature, PushScreen pushView, ComponentId id, ApplicationProxy base ) {
		
		super( feature, pushView, id, base );

	}		
}

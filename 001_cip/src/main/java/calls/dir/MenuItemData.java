/*
 * Holds, in final fields, the feature list and service reference that the menu factory reads when
 * building a menu link.
 */
package calls.dir;

import cip.ui.view.FeatureList;
import cip.service.HttpUrl;

public class MenuItemData {
	public final FeatureList feature;
	public final HttpUrl serviceRef;
	
	public MenuItemData(FeatureList feature, HttpUrl serviceRef) {
		this.feature = feature;
		this.serviceRef = serviceRef;
	}
}

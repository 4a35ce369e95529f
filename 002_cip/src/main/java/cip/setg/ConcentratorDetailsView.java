/*
 * Composite view that ties a ConcentratorDetailsPage to its list model, icon and parent node,
 * adding no behaviour of its own.
 */
package cip.setg;

import cip.go4.ListModel;

final class ConcentratorDetailsView extends cip.comp.CompositeView {
	
	public ConcentratorDetailsView(ConcentratorDetailsPage aPage, 
								   ListModel model, cip.comp.Icon icon, cip.comp.ApplicationProxy parentViewNode) {
		super(aPage, model, icon, parentViewNode);
	}
}

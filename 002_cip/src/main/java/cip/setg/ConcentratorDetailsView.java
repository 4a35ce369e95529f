/*
 * Composite view that ties a ConcentratorDetailsPage to its list model, icon and parent node,
 * adding no behaviour of its own.
 */
package cip.setg;


import cip.ui.view.PushScreen;
final class ConcentratorDetailsView extends cip.comp.ComponentLink {
	
	public ConcentratorDetailsView(ConcentratorDetailsPage aPage, 
								   PushScreen model, cip.comp.ComponentId icon, cip.comp.ApplicationProxy parentViewNode) {
		super(aPage, model, icon, parentViewNode);
	}
}

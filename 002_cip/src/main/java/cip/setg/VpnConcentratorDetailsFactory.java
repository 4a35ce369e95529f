/*
 * Builds the details view for one vpn concentrator. A details item view is wrapped in a list
 * model, and a ConcentratorDetailsPage is fed from the ConcentratorInfo passed as model data.
 * Nodes for this type are list nodes. The model data must be a ConcentratorInfo, or the casts in
 * createView fail.
 */
package cip.setg;

import cip.ui.view.TextListView;
import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
import cip.localization.Phrases;

public final class VpnConcentratorDetailsFactory extends ViewFactory {

	@Override
	protected String getTypeKey() { return "VPNCONCENTRATORDETAILS"; }

    @Override
    public cip.comp.ComponentLink createView(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.app.AppEvent viewState) {

		// Create the item view hierarchy.
		TextListView concentratorDetailsItem = new TextListView(parentViewNode.getContext(), viewState);
		PushScreen model = new PushScreen(new cip.comp.ComponentBinding(concentratorDetailsItem));
		// The page title and concentrator come from the ConcentratorInfo; the status text is
		// catalog string 1122.
		ConcentratorDetailsPage aPage = new ConcentratorDetailsPage(typeKey, Phrases.getPhrase(1122), viewState, ((ConcentratorInfo)modelData).name, ((ConcentratorInfo)modelData).concentrator);

		return new ConcentratorDetailsView(aPage, model, new cip.comp.ComponentId(typeKey), parentViewNode);
    }

    @Override
    public cip.comp.ValueComponent createNode(cip.comp.DataProvider aFactory, cip.app.AppEvent viewState) {

        return new ItemLayout(typeKey, aFactory, viewState);
    }
}

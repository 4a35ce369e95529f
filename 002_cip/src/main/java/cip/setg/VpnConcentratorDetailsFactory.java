/*
 * Builds the details view for one vpn concentrator. A details item view is wrapped in a list
 * model, and a ConcentratorDetailsPage is fed from the ConcentratorInfo passed as model data.
 * Nodes for this type are list nodes. The model data must be a ConcentratorInfo, or the casts in
 * createView fail.
 */
package cip.setg;

import cip.go4.DetailsItemView;
import cip.go4.ItemFactory;
import cip.go4.ListModel;
import cip.go4.ListNode;
import cip.localization.Phrases;

public final class VpnConcentratorDetailsFactory extends ItemFactory {

	@Override
	protected String getTypeKey() { return "VPNCONCENTRATORDETAILS"; }

    @Override
    public cip.comp.CompositeView createView(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.comp.ViewState viewState) {

		// Create the item view hierarchy.
		DetailsItemView concentratorDetailsItem = new DetailsItemView(parentViewNode.getContext(), viewState);
		ListModel model = new ListModel(new cip.comp.ViewModel(concentratorDetailsItem));
		// The page title and concentrator come from the ConcentratorInfo; the status text is
		// catalog string 1122.
		ConcentratorDetailsPage aPage = new ConcentratorDetailsPage(typeKey, Phrases.getPhrase(1122), viewState, ((ConcentratorInfo)modelData).name, ((ConcentratorInfo)modelData).concentrator);

		return new ConcentratorDetailsView(aPage, model, new cip.comp.Icon(typeKey), parentViewNode);
    }

    @Override
    public cip.comp.ViewNode createNode(cip.comp.ComponentFactory aFactory, cip.comp.ViewState viewState) {

        return new ListNode(typeKey, aFactory, viewState);
    }
}

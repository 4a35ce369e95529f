/*
 * Builds the view for one call agent entry. A CallAgentItem for the list index passed as model
 * data is shown in a SettingsPanel over an empty view model, under an ItemNode. accepts returns
 * true for any model data, so the Integer cast in createView is the only type check.
 */
package cip.setg;

import cip.go4.ItemNode;

public final class CallAgentFactory extends cip.go4.ItemFactory {

    @Override
    protected String getTypeKey() { return "CALLAGENT"; }

    @Override
    public boolean accepts(Object modelData) {

        return true;
    }

    @Override
    public cip.comp.CompositeView createView(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.comp.ViewState viewState) {
		SettingsPanel settingsPanel;
		cip.comp.ViewModel model;
		
        // Create the item view hierarchy.
		model = new cip.comp.ViewModel();
		
		CallAgentItem callAgentItem = new CallAgentItem(typeKey, (Integer)modelData, viewKey, viewState);
		settingsPanel = new SettingsPanel(model);

		return new cip.comp.CompositeView(callAgentItem, settingsPanel, new cip.comp.Icon(typeKey), parentViewNode);
    }

    @Override
    public cip.comp.ViewNode createNode(cip.comp.ComponentFactory aFactory, cip.comp.ViewState viewState) {

        return new ItemNode(typeKey, aFactory, viewState);
    }
}

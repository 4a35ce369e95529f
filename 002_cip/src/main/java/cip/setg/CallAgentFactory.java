/*
 * Builds the view for one call agent entry. A CallAgentItem for the list index passed as model
 * data is shown in a SettingsPanel over an empty view model, under an ItemLayout. accepts returns
 * true for any model data, so the Integer cast in createView is the only type check.
 */
package cip.setg;


import cip.ui.view.ItemLayout;
public final class CallAgentFactory extends cip.ui.view.ViewFactory {

    @Override
    protected String getDisplayName() { return "CALLAGENT"; }

    @Override
    public boolean accepts(Object modelData) {

        return true;
    }

    @Override
    public cip.comp.ComponentLink createLink(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.app.AppEvent viewState) {
		SettingsPanel settingsPanel;
		cip.comp.ComponentBinding model;
		
        // Create the item view hierarchy.
		model = new cip.comp.ComponentBinding();
		
		CallAgentItem callAgentItem = new CallAgentItem(displayName, (Integer)modelData, viewKey, viewState);
		settingsPanel = new SettingsPanel(model);

		return new cip.comp.ComponentLink(callAgentItem, settingsPanel, new cip.comp.ComponentId(displayName), parentViewNode);
    }

    @Override
    public cip.comp.ValueComponent createView(cip.comp.DataProvider aFactory, cip.app.AppEvent viewState) {

        return new ItemLayout(displayName, aFactory, viewState);
    }
}

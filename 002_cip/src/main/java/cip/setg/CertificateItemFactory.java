/*
 * Builds the view for one certificate item. A KeypadView is wrapped in a view model and a
 * SettingsPanel, and a CertItem is created from the name and certificate in the CertItemData
 * passed as model data. The same panel is handed both to the CertItem and to the composite view.
 * accepts returns true for any data, so a model that is not a CertItemData fails at the cast in
 * createView; nodes are item nodes.
 */
package cip.setg;

import cip.ui.view.KeypadView;
import cip.ui.view.ItemLayout;
import cip.ui.view.ViewFactory;
/**
 * Creates view trees for certificate items
 */
public final class CertificateItemFactory extends ViewFactory {
	
    @Override
    protected String getDisplayName() { return "CERTITEM"; }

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
		KeypadView item = new KeypadView(parentViewNode.getContext(), viewState);
		model = new cip.comp.ComponentBinding(item);
		settingsPanel = new SettingsPanel(model);
		
		CertificateItem certItem = new CertificateItem(displayName, ((ItemData)modelData).name, ((ItemData)modelData).defaultValue, viewKey, viewState, settingsPanel);

		return new cip.comp.ComponentLink(certItem, settingsPanel, new cip.comp.ComponentId(displayName), parentViewNode);
    }

    @Override
    public cip.comp.ValueComponent createView(cip.comp.DataProvider aFactory, cip.app.AppEvent viewState) {

        return new ItemLayout(displayName, aFactory, viewState);
    }
}

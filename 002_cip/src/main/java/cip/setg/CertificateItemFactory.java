/*
 * Builds the view for one certificate item. A SimpleItemView is wrapped in a view model and a
 * SettingsPanel, and a CertItem is created from the name and certificate in the CertItemData
 * passed as model data. The same panel is handed both to the CertItem and to the composite view.
 * accepts returns true for any data, so a model that is not a CertItemData fails at the cast in
 * createView; nodes are item nodes.
 */
package cip.setg;

import cip.go4.ItemFactory;
import cip.go4.ItemNode;
import cip.go4.SimpleItemView;

/**
 * Creates view trees for certificate items
 */
public final class CertificateItemFactory extends ItemFactory {
	
    @Override
    protected String getTypeKey() { return "CERTITEM"; }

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
		SimpleItemView item = new SimpleItemView(parentViewNode.getContext(), viewState);
		model = new cip.comp.ViewModel(item);
		settingsPanel = new SettingsPanel(model);
		
		CertItem certItem = new CertItem(typeKey, ((CertItemData)modelData).name, ((CertItemData)modelData).certificate, viewKey, viewState, settingsPanel);

		return new cip.comp.CompositeView(certItem, settingsPanel, new cip.comp.Icon(typeKey), parentViewNode);
    }

    @Override
    public cip.comp.ViewNode createNode(cip.comp.ComponentFactory aFactory, cip.comp.ViewState viewState) {

        return new ItemNode(typeKey, aFactory, viewState);
    }
}

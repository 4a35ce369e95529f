/*
 * Builds the line call wait preferences menu. A ValueComponent view is wrapped first in a view model
 * and then in a list model, and a CallWaitMenu receives the FeatureList passed as model data. The
 * same list model feeds both the menu item and the composite view, and nodes are list nodes.
 */
package cip.setg;

import cip.comp.ValueComponent;
import cip.ui.view.FeatureList;
import cip.ui.view.ItemLayout;
import cip.ui.view.PushScreen;
import cip.ui.view.ViewFactory;
/**
 * Factory for the line call wait preferences menu
 */
public final class CallWaitMenuFactory extends ViewFactory {

    @Override
    protected String getDisplayName() { return "CALLWAITMENU"; }

    @Override
    public cip.comp.ComponentLink createLink(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.app.AppEvent viewState) {

		// Create the item view hierarchy.
		ValueComponent item = new cip.ui.view.KeypadView(parentViewNode.getContext(), viewState);
		cip.comp.ComponentBinding ivModel = new cip.comp.ComponentBinding(item);
		PushScreen model = new PushScreen(ivModel);
		CallWaitMenu pmi = new CallWaitMenu(displayName, (FeatureList)modelData, viewKey, model, viewState);

		return new cip.comp.ComponentLink(pmi, model, new cip.comp.ComponentId(displayName), parentViewNode);
    }

    @Override
    public cip.comp.ValueComponent createView(cip.comp.DataProvider aFactory, cip.app.AppEvent viewState) {

        return new ItemLayout(displayName, aFactory, viewState);
    }
}

/*
 * Builds the line call wait preferences menu. A ControlBase view is wrapped first in a view model
 * and then in a list model, and a CallWaitMenu receives the MenuList passed as model data. The
 * same list model feeds both the menu item and the composite view, and nodes are list nodes.
 */
package cip.setg;

import cip.go4.ControlBase;
import cip.go4.ItemFactory;
import cip.go4.ListModel;
import cip.go4.ListNode;
import cip.go4.MenuList;

/**
 * Factory for the line call wait preferences menu
 */
public final class CallWaitMenuFactory extends ItemFactory {

    @Override
    protected String getTypeKey() { return "CALLWAITMENU"; }

    @Override
    public cip.comp.CompositeView createView(Object modelData, String viewKey, cip.comp.ApplicationProxy parentViewNode,
								 cip.comp.ViewState viewState) {

		// Create the item view hierarchy.
		ControlBase item = new ControlBase(parentViewNode.getContext(), viewState);
		cip.comp.ViewModel ivModel = new cip.comp.ViewModel(item);
		ListModel model = new ListModel(ivModel);
		CallWaitMenu pmi = new CallWaitMenu(typeKey, (MenuList)modelData, viewKey, model, viewState);

		return new cip.comp.CompositeView(pmi, model, new cip.comp.Icon(typeKey), parentViewNode);
    }

    @Override
    public cip.comp.ViewNode createNode(cip.comp.ComponentFactory aFactory, cip.comp.ViewState viewState) {

        return new ListNode(typeKey, aFactory, viewState);
    }
}

/*
 * Builds the menu screens named "MENU": createLink pairs a KeypadView shown in a PushScreen with a
 * MessagesMenu model. The model takes its service URL and feature list from the MenuItemData that
 * Messages puts in its requests. createView returns a plain ItemLayout.
 */
package cip.msg;

import cip.ui.view.KeypadView;
import cip.ui.view.ItemLayout;
import cip.ui.view.ViewFactory;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import calls.dir.MenuItemData;
import cip.ui.view.PushScreen;

public final class MessagesMenuFactory extends ViewFactory
{
	@Override
	protected String getDisplayName()
	{
		return "MENU";
	}

	@Override
	public ComponentLink createLink(Object id, String model, ApplicationProxy appProxy, AppEvent parent)
	{
		KeypadView menuResources = new KeypadView(appProxy.getModel(), parent);
		ComponentBinding componentResources = new ComponentBinding(menuResources);
		PushScreen view = new PushScreen(componentResources);
		// The id must be a MenuItemData, or the cast throws ClassCastException.
		return new ComponentLink(new MessagesMenu(displayName, ((MenuItemData)id).serviceRef,
				((MenuItemData)id).feature, view, parent), view, new ComponentId(displayName), appProxy);
	}

	@Override
	public ValueComponent createView(DataProvider viewState, AppEvent parent)
	{
		return new ItemLayout(displayName, viewState, parent);
	}

}

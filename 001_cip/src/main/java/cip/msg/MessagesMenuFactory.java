package cip.msg;

import cip.comp.AppProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ComponentOwner;
import cip.comp.ValueComponent;
import cip.comp.ViewResources;
import calls.dir.MenuItemData;
import cip.ui.view.ComponentFactory;
import cip.ui.view.MenuComponent;
import cip.ui.view.MenuResources;
import cip.ui.view.MenuView;

/**
 * Builds the MessagesMenu component for menu items.
 */
public final class MessagesMenuFactory extends ComponentFactory
{
	@Override
	protected String getTypeName()
	{
		return "MENU";
	}

	@Override
	public ComponentLink createLink(Object id, String model, AppProxy appProxy, ComponentOwner parent)
	{
		// The id must be a MenuItemData. Its serviceRef and feature become the menu's URL and
		// local service tree, and the same parent serves as the owner and as the menu's event.
		MenuResources menuResources = new MenuResources(appProxy.getResources(), parent);
		ComponentBinding componentResources = new ComponentBinding(menuResources);
		MenuView view = new MenuView(componentResources);
		return new ComponentLink(new MessagesMenu(typeName, ((MenuItemData)id).serviceRef,
				((MenuItemData)id).feature, view, parent), view, new ComponentId(typeName), appProxy);
	}

	@Override
	public ValueComponent createComponent(ViewResources viewState, ComponentOwner parent)
	{
		return new MenuComponent(typeName, viewState, parent);
	}

}

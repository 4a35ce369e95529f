package cip.comp;

import cip.app.AppEvent;

/**
 * Makes the components of a menu entry (AbstractComponentHolder): the link of the page the entry
 * opens, and the component that shows the entry in a list.
 */
public abstract class ComponentFactory
{
	/**
	 * The link of the page for data; status is the text the page shows in the status line.
	 */
	public abstract ComponentLink createLink(Object data, String status, ApplicationProxy proxy, AppEvent feature);

	/**
	 * The component that shows the entry, made with the given view definition.
	 */
	public abstract ValueComponent createView(DataProvider definition, AppEvent feature);
}

/*
 * View factory that only builds GraphicTextItem views; it never makes a node, so createNode always
 * returns null. The name from getDisplayName labels each view.
 */
package cip.setg;

import cip.comp.DataProvider;
import cip.app.AppEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.ui.view.GraphicTextItem;
import cip.ui.view.ViewFactory;

/**
 * A view factory for value items. It creates views only, no nodes.
 */

public final class ValueItemFactory extends ViewFactory {

/*-------------------------------------------------------------------------------------------------------------------------------*
 * Library Interface
 *-------------------------------------------------------------------------------------------------------------------------------*/

	protected String getDisplayName() {
	  	
		// The returned text becomes displayName, which labels every view this factory creates.
		return "VALUEITEM";
	}

	/**
	 * @param data The information inside the associated item
	 * @param name The concatenated string for this view.
	 * @param componentProxy The application proxy.
	 * @param context The component context.
	 * @return null; value items have no node.
	 */
	
	public ComponentLink createLink( Object data, String name, ApplicationProxy componentProxy, AppEvent context) {
		
		
		return null;
	}
	
	public ValueComponent createView( DataProvider e2, AppEvent context) {
		
		// The model and context are passed through unchanged.
		return new GraphicTextItem( displayName , e2,  context );
	}

}

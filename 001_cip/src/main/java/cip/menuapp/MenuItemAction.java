/*
 * Menu entry view that calls its listener's onClose when detached, instead of the base detach
 * behaviour.
 */
package cip.menuapp;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.ui.view.ItemLayout;

public class MenuItemAction extends ItemLayout {

	public MenuItemAction(final String a_name, final DataProvider a_provider, final AppEvent a_event) {
		super(a_name, a_provider, a_event);
	}
	
	@Override
	public void onDetach() {
		listener.onClose();
	}
}

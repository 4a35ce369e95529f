/*
 * Watches the desktop property and, while settings are visible and the owner's desktop property is
 * in mode 2, feeds the owner a TOKEN_5 event so it reverts the desktop and finishes.
 */
package cip.setg;

import cip.app.AppDescriptor;
import cip.ui.view.EditCommand;
import cip.props.IPropertyListener;
import cip.props.Property;

class PersonalizationListener implements IPropertyListener {
	final PersonalizationApp owner;

	PersonalizationListener(PersonalizationApp owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChanged(Property prop) {
		if (Settings.isVisibleFlag() && (owner.desktopProperty.getMode() == 2)) {
			owner.handleEvent(new AppDescriptor("", true, 0, EditCommand.TOKEN_5), 0);
		}
	}

	@Override
	public void propertyRemoved(Property prop) {}

	@Override
	public void propertyAdded(Property prop) {}
}

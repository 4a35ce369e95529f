/*
 * Refreshes its owning VpnModeFeature's shown value whenever the vpn mode property changes; other
 * properties, and add or remove events, are ignored.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class VpnModeListener implements IPropertyListener {
	final VpnModeFeature owner;

	VpnModeListener(VpnModeFeature aOwner) {
		owner = aOwner;
	}

	@Override
	public void propertyChanged(Property property) {
		if (property.getName().equals("device.settings.security.vpn.mode")) {
			owner.setData(owner.getDisplayData());
		}
	}

	@Override
	public void propertyRemoved(Property property) {}
	@Override
	public void propertyAdded(Property property) {}
}

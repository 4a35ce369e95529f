/*
 * Relays changes to any of the three concentrator properties to its owning VpnConcentratorFeature,
 * which recomputes its summary from its own property. A change has one name, so it triggers
 * exactly one refresh. Other properties, and add or remove events, are ignored.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class ConcentratorListener implements IPropertyListener {
	final VpnConcentratorFeature owner;

	ConcentratorListener(VpnConcentratorFeature aOwner) {
		owner = aOwner;
	}

	@Override
	public void propertyChanged(Property property) {
		if (property.getName().equals("device.settings.security.vpn.concentrator1")) {
			owner.setData(owner.getDisplayData());
		}

		if (property.getName().equals("device.settings.security.vpn.concentrator2")) {
			owner.setData(owner.getDisplayData());
		}

		if (property.getName().equals("device.settings.security.vpn.concentrator3")) {
			owner.setData(owner.getDisplayData());
		}
	}

	@Override
	public void propertyRemoved(Property property) {}
	@Override
	public void propertyAdded(Property property) {}
}

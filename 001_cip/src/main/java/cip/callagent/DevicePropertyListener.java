/*
 * Reloads the arbitrator's ring settings when either of two ring properties changes. Added or
 * removed properties are ignored.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

class DevicePropertyListener implements IPropertyListener {
	final RingerArbitrator agent;
	
	DevicePropertyListener(RingerArbitrator arbitrator) {
		this.agent = arbitrator;
	}
	
	@Override
	public void propertyChanged(Property newProperty) {
		String tag = newProperty.getName();
		// The names must match exactly, so a change to any other property leaves the loaded
		// settings as they are.
		if (tag.equals("device.settings.rings.lines") || tag.equals("device.settings.rings.info")) {
			this.agent.loadProperties();
		}
	}

	@Override
	public void propertyRemoved(Property newProperty) {
	}

	@Override
	public void propertyAdded(Property newProperty) {
	}
}

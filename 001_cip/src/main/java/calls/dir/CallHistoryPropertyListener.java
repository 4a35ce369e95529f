/*
 * Keeps a CallHistoryList in step with its history property. Change events whose name matches the
 * list's property name replace the list's property and entry snapshot and then refresh it. Add and
 * remove events are ignored.
 */
package calls.dir;

import cip.callagent.CallHistoryProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallHistoryPropertyListener implements IPropertyListener {
	final CallHistoryList owner;

	CallHistoryPropertyListener(CallHistoryList callHistoryList) {
		this.owner = callHistoryList;
	}

	@Override
	public void propertyChanged(Property callDetails) {
		// Events for other properties are dropped, so one listener only ever updates its own list.
		if (callDetails.getName().equals(this.owner.propertyName)) {
			this.owner.callHistoryProperty = (CallHistoryProperty) callDetails;
			this.owner.callHistoryEntries = this.owner.callHistoryProperty
					.getEntries();
			this.owner.refresh();
		}
	}

	@Override
	public void propertyRemoved(Property property) {
	}

	@Override
	public void propertyAdded(Property property) {
	}
}

/*
 * Forwards call-feature property changes to its owner and ignores additions and removals.
 */
package cip.service;

import cip.callagent.CallFeaturesProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallFeaturesListener implements IPropertyListener {
	final XsiResponseBase owner;

	CallFeaturesListener(XsiResponseBase owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChanged(Property property) {
		// The cast requires a CallFeaturesProperty. It is stored before notifying, so the owner
		// already holds it when onFeaturesChanged runs.
		owner.callFeatures = (CallFeaturesProperty) property;
		owner.onFeaturesChanged((owner.getFeatureState()));
	}

	@Override
	public void propertyRemoved(Property property) {
		/* ignored */
	}

	@Override
	public void propertyAdded(Property property) {
		/* ignored */
	}
}

/*
 * On each change of the call-features property, stores it on the dial screen and rebuilds the
 * screen's soft keys so the DIAL key's value follows it; additions and removals are ignored.
 */
package calls.dir;

import cip.callagent.CallFeaturesProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallFeaturesListener2 implements IPropertyListener{

	final DialAppBase screen;
	CallFeaturesListener2(final DialAppBase ds){
		screen = ds;
	}
	
	@Override
	public void propertyAdded(Property property) {
		//nothing to do here
	}

	@Override
	public void propertyChanged(Property property) {
		screen.callFeaturesProperty = ((CallFeaturesProperty)property);	
		screen.setDynamicFeatures(screen.createCommands());
	}

	@Override
	public void propertyRemoved(Property property) {		
	}
	
}

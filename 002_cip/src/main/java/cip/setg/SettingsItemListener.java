package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class SettingsItemListener implements IPropertyListener{

	final SettingsItem owner;
	SettingsItemListener(final SettingsItem owner){
		this.owner = owner;
	}

	@Override
	public void propertyChanged(Property p0) {
	    
	    // The lock, call count and call preservation properties update the
	    // softkeys; any other property is the bound property of the item

	    if (p0.getName().equals("device.settings.lock")) {

	        owner.lockProperty = (BooleanProperty) p0;

	        // Update softkeys
	        if (!owner.hidden) {
	            owner.updateFeatures();
	        }
	    } else if (p0.getName().equals("device.callagent.callcount") 
	               || p0.getName().equals(
	                   "device.callagent.callpreservationisactive")) {	            

	        if (owner.callCount.getValue() == 0) {	            
	            // Update softkeys
	            if(!owner.hidden) {
	                owner.updateFeatures();
	            }
	        } else if (owner.callCount.getValue() == 1) {
	            if(!owner.hidden && owner.focused){
	                owner.updateFeatures();
	            }
	        }

	    } else {
	        
		    owner.property = p0;

			owner.onValueChanged();

			// Update the display
			owner.setData(owner.getDisplayValue());
			owner.setFullData(owner);
	    }
	}

	@Override
	public void propertyRemoved(Property p0) {
	}

	@Override
	public void propertyAdded(Property p0) {
	}

}

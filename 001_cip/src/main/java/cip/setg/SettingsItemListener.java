/*
 * The one property listener each SettingsItem shares across the properties it watches, dispatching
 * on the changed property's name. A lock change stores the new lock instance and rebuilds the
 * owner's commands. A call count or call preservation change rebuilds them when the call count is
 * 0, or when it is 1 and the owner is active. Any other name is treated as the owner's bound
 * property: it becomes owner.property, and the displayed data is refreshed.
 */
package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class SettingsItemListener implements IPropertyListener
{
	final SettingsItem owner;
	SettingsItemListener(SettingsItem owner)
	{
		this.owner = owner;
	}
	public void propertyChanged(Property p)
	{
	    if (p.getName().equals("device.settings.lock"))
	    {
	        owner.lockProperty = (BooleanProperty)p;
	        if(!owner.disposed) owner.updateFeatures();
	    }
	    else if(p.getName().equals("device.callagent.callcount") ||
	            p.getName().equals("device.callagent.callpreservationisactive"))
	    {
	        // Call counts above 1 cause no rebuild, and neither does a count of 1 on an inactive
	        // owner.
	        if((owner.callCountProperty.getValue() == 0))
	        {
	            if(!owner.disposed) owner.updateFeatures();
	        } 
	        else if(owner.callCountProperty.getValue() == 1 &&
	                !owner.disposed && 
	                owner.refreshOnChange)
	        {
	            owner.updateFeatures();
	        }
	    }
	    else
	    {
			// Replacing the reference keeps getName reading the instance that just fired.
			// onPropertyChanged runs before the data refresh so subclasses can react first.
			owner.property = p;
			owner.onPropertyChanged();
			owner.setData(owner.getDisplayValue());
			owner.setFullData(owner);
	    }
	}
	public void propertyRemoved(Property p){}
	public void propertyAdded(Property p){}
}

/*
 * Property listener that keeps a LockableMenuItem in step with lock changes: every change first
 * updates the owner's lock state and soft keys, then refreshes the owner unless the settings
 * restriction property equals 1.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.system.SystemManager;

class LockListener implements IPropertyListener{

    final LockableMenuItem owner;
    LockListener(final LockableMenuItem owner) {

        this.owner = owner;
    }

    @Override
    public void propertyChanged(Property p0) {

        owner.updateLockState();

        cip.props.PropertyManagerServices systemManager = SystemManager.getPropertyManager();
        // The restriction is read on every change, so the value in force at that moment decides
        // whether to refresh.
        Property property = (IntegerProperty)systemManager.getProperty(
            "device.settings.config.vendorconfig.settingsrestriction");
        int settingsRestriction = ((IntegerProperty)property).getValue();
        if(settingsRestriction != 1){
            owner.refresh();
        }
    }


    @Override
    public void propertyRemoved(Property p0) {

    }


    @Override
    public void propertyAdded(Property p0) {
    }
}

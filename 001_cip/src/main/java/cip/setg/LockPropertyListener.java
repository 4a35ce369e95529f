/*
 * Passes changes of the settings lock property to its LockableMenuScreen. The lock state is always
 * reapplied, and the selected label is sent again unless the vendor settings-restriction property
 * equals 1. Removal and addition events are ignored.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.system.SystemManager;

class LockPropertyListener
implements IPropertyListener {
    final LockableMenuScreen screen;

    LockPropertyListener(LockableMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void propertyChanged(Property property) {
        this.screen.applyLockState();
        if (((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction")).getValue() != 1) {
            this.screen.refresh();
        }
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    @Override
    public void propertyAdded(Property property) {
    }
}

/*
 * Refreshes a VpnModeItem's displayed text when the VPN mode property changes; it ignores
 * additions and removals.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class VpnModeListener implements IPropertyListener {
    final VpnModeItem owner;
    
    VpnModeListener(VpnModeItem owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyChanged(Property property) {
        // Names are compared so that notifications for other properties leave the item untouched.
        if (property.getName().equals("device.settings.security.vpn.mode")) {
            owner.setData(owner.getDisplayValue());
        }
    }
    @Override
    public void propertyRemoved(Property property) {}
    @Override
    public void propertyAdded(Property property) {}
}

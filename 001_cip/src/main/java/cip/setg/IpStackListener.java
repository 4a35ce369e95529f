/*
 * Sets a CtlLockProperty to true whenever the IP stacks state property changes.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class IpStackListener implements IPropertyListener {
    final CtlLockProperty lockProperty;
    
    IpStackListener(CtlLockProperty lockProperty) {
        this.lockProperty = lockProperty;
    }
    
    @Override
    public void propertyChanged(Property property) {
        // Every change sets true, whatever the new stack state is, and other properties are
        // ignored.
        if (property.getName().equals("device.settings.network.ipstacksstate")) {
            lockProperty.setValue(true);
        }
    }
    
    @Override
    public void propertyRemoved(Property property) {}
    
    @Override
    public void propertyAdded(Property property) {}
}

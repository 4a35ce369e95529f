/*
 * Reacts to changes of a CtlLockItem's lock property by updating the root request's state and
 * rebuilding the soft keys.
 */
package cip.setg;

import cip.ui.view.AppRequest;
import cip.props.IPropertyListener;
import cip.props.Property;

class CtlLockValueListener implements IPropertyListener {
    final CtlLockItem owner;
    
    CtlLockValueListener(CtlLockItem owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyAdded(Property p) {}
    @Override
    public void propertyRemoved(Property p) {}
    
    @Override
    public void propertyChanged(Property p) {
        // Only the owner's lockProperty2 is handled, and the match is by equals rather than by
        // name.
        if(p.equals(owner.lockProperty2)) {
            ((AppRequest)owner.itemGroup.items.peek()).setState(owner.computeState(owner.lockProperty2.getValue()));
            // The keys are rebuilt so Lock and Unlock swap to match the new value.
            owner.setDynamicFeatures(owner.createCommands());
            propertyChanged(owner.ctlInfo);
        }
    }
}

/*
 * Forwards every change of the watched property to RingSettingsScreen.reloadData; removal and
 * addition events are ignored.
 */
package cip.setg;

import cip.props.IPropertyListener;
import cip.props.Property;

class RingPropertyListener implements IPropertyListener {

    final RingSettingsScreen screen;

    RingPropertyListener(RingSettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void propertyChanged(Property property) {
        screen.reloadData();
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    @Override
    public void propertyAdded(Property property) {
    }

}

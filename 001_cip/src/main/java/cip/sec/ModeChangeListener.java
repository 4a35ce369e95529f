/*
 * Applies a change of the device authentication mode property (device.settings.devauth.mode) to
 * the security layer: true enables 802.1X authentication (mode 2), false disables it (mode 1).
 */
package cip.sec;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

final class ModeChangeListener implements IPropertyListener {
    final Security security;

    ModeChangeListener(Security security) {
        this.security = security;
    }

    public void propertyChanged(Property property) {
        security.setAuthMode(((BooleanProperty) property).getValue() ? 2 : 1);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }
}

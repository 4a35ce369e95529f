package cip.app;

import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Keeps the application manager's copy of the system state property. Before state 3 the
 * manager only records the raising screen; when the state becomes 3, that recorded raise is
 * requested, provided no screen has focus yet.
 */
final class SystemStateHandler implements IPropertyListener {

    private final ApplicationManager manager;

    SystemStateHandler(ApplicationManager manager) {
        this.manager = manager;
    }

    public void propertyChanged(Property property) {
        int state = ((IntegerProperty) property).getValue();
        synchronized (manager.getLock()) {
            int former = manager.systemStateValue;
            manager.systemStateValue = state;
            if (state == 3 && former != 3 && manager.inFocusEnvironment == null
                    && manager.raisingEnvironment != null) {
                manager.changeFocus(null, manager.raisingEnvironment,
                        Application.DEMAND_FOCUS, FocusAction.RAISE);
            }
        }
    }

    public void propertyAdded(Property property) {
        propertyChanged(property);
    }

    public void propertyRemoved(Property property) {
        // the manager keeps the last known state
    }
}

/*
 * Turns property changes into display power decisions on DisplayTask. Call-count and registration
 * changes switch the display on or off only while no URI timer is pending, and call count also
 * only outside the active time window. Turning off further requires no idle timer and approval
 * from canTurnOffBasedOnLineCallStates2. Power-save and time-shift changes reset the display
 * state, and a sidecar coming online is refreshed while the display is off.
 */
package cip.g3.display;

import cip.cfg.KeyMap;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.ScreenSaveProperty;

class PropertyListener extends Object implements IPropertyListener {

	final DisplayTask task;

	PropertyListener(DisplayTask task) {
		this.task = task;
	}

	@Override
	public void propertyChanged(Property property) {
		task.log(LogLevel.INFO, property.getName() + " changed");
		String name = property.getName();
		if (name.equals("device.callagent.callcount")) {
			if ((task.isUriTimerSet() == false) && (task.isWithinActiveTime() == false)) {
				task.log(LogLevel.DEBUG, "Active Call Count: " + ((IntegerProperty)property).getValue());

				// With calls active, an on display may turn off and an off one turns on when line
				// states allow; with no calls, it turns off only once fully registered.
				if (((IntegerProperty)property).getValue() > 0) {
					if (task.isDisplayOn()) {
						if (task.isIdleTimerSet() == false && task.canTurnOffBasedOnLineCallStates2()) {
							task.turnDisplayOff();
						}
					} else {
						if (task.canTurnOnBasedOnLineCallStates2()) {
							task.turnDisplayOn();
						}
					}
				} else {
					if (task.isDisplayOn() && task.isFullyRegistered()) {
						if (task.isIdleTimerSet() == false && task.canTurnOffBasedOnLineCallStates2()) {
							task.turnDisplayOff();
						}
					}
				}
			}
		}
		else if (name.equals(task.fullyRegisteredProperty.getName())) {
			if (!task.isUriTimerSet()) {
				// Registered outside active time turns the display off and clears the idle timer;
				// not registered, or inside active time, turns it on.
				if (task.isFullyRegistered() && !task.isWithinActiveTime()) {
					if ((task.isIdleTimerSet() == false) && task.canTurnOffBasedOnLineCallStates2()) {
						task.turnDisplayOff();
						task.clearIdleTimer2();
					}
				} else {
					task.turnDisplayOn();
				}
			}
		}
		else {
			ScreenSaveProperty screenSaveProperty = task.screenSaveProperty;
			if (name.equals("device.settings.powersave")
						|| name.equals("device.settings.config.timeshift")) {
				if (!task.isUriTimerSet()) {
					task.resetDisplayState();
					// An unregistered device is kept on after the reset.
					if (!task.isFullyRegistered()) {
						task.turnDisplayOn();
					}
				}
			} else if (name.equals("device.settings.sidecar.online.1")
					|| name.equals("device.settings.sidecar.online.2")) {
				// Only the change to online matters; going offline does nothing.
				if (((BooleanProperty)property).getValue()) {
					if (!task.isDisplayOn() && KeyMap.isEnabledFeature()) {
						task.sidecarInterface.startSession();
					}
				}
			}
		}
	}

	@Override
	public void propertyRemoved(Property property) {
	}

	@Override
	public void propertyAdded(Property property) {
	}
}

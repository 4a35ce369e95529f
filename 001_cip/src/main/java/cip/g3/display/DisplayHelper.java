/*
 * Screen-control side of DisplayTask: the display's own feature (help index 9014, whose events go
 * to DisplayTask.onFeatureKey), and the screen-control keys, which step the brightness (up and
 * down) and the viewing angle (left and right) properties by one.
 */
package cip.g3.display;

import cip.app.NavigationFeatures;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.system.SystemManager;

final class DisplayHelper {
	final DisplayTask task;
	private final TaskEventHandler feature;

	DisplayHelper(DisplayTask task) {
		this.task = task;
		this.feature = new TaskEventHandler(task);
	}

	/**
	 * Sets the help shown for the display feature (9013 while cleaning, 9014 otherwise).
	 */
	void setHelpIndex(int helpIndex) {
		feature.setHelpIndex(helpIndex);
	}

	/**
	 * Applies a screen-control key; null (any other key action) does nothing.
	 */
	void setState(NavigationFeatures key) {
		if (key == NavigationFeatures.UP) {
			step("device.settings.brightness", 1);
		} else if (key == NavigationFeatures.DOWN) {
			step("device.settings.brightness", -1);
		} else if (key == NavigationFeatures.RIGHT) {
			step("device.settings.viewingangle", 1);
		} else if (key == NavigationFeatures.LEFT) {
			step("device.settings.viewingangle", -1);
		}
	}

	private void step(String name, int delta) {
		try {
			IntegerProperty property = (IntegerProperty) SystemManager.getPropertyManager().getProperty(name);
			// The property keeps its value when the new one is out of its range.
			property.setValue(property.getValue() + delta);
			property.commit();
		} catch (PropertyException e) {
			task.log(LogLevel.WARN, "Caught(" + e + ") while changing " + name);
		}
	}
}

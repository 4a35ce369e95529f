/*
 * Reacts to component status changes for DisplayTask: every change is logged, and a factory-reset
 * request deletes the task's desktop property and then notifies the task through onDisplayEvent.
 */
package cip.g3.display;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.system.ComponentStatus;
import cip.system.QueueKey;
import cip.system.SystemManager;

class ResetListener implements QueueKey {

	final DisplayTask task;

	ResetListener(DisplayTask task) {
		this.task = task;
	}

	@Override
	public void statusChanged(ComponentStatus status) {
		task.log(LogLevel.INFO, "ResetListener Status Changed: " + status.resetState);

		if (status.isFactoryResetRequested()) {
			// A failed removal is only logged, so onDisplayEvent still runs.
			try {
				SystemManager.getPropertyManager().removeProperty(task.desktopProperty);
			} catch (PropertyException exception) {
				task.log(LogLevel.WARN, "Caught(" + exception + ") when factory resetting.");
			}
			task.onDisplayEvent();
		}
	}
}

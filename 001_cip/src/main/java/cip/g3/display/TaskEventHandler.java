/*
 * AppEvent that forwards every event id it receives to DisplayTask.onFeatureKey.
 */
package cip.g3.display;

import cip.app.AppEvent;

class TaskEventHandler extends AppEvent {

	final DisplayTask task;

	protected TaskEventHandler(DisplayTask task) {
		super("",
			  6,
			  true,
			  0,
			  null,
			  9014,
			  0);

		this.task = task;
	}

	@Override
	public void onEvent(int eventId) {
		task.onFeatureKey(eventId);
	}
}

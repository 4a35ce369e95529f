/*
 * Treats each digit as user activity: cancels the URI timer, records the time, turns the display
 * on and restarts the idle timer.
 */
package cip.g3.display;

import cip.app.DigitListener;

class ActivityListener implements DigitListener {

	final DisplayTask task;

	ActivityListener(DisplayTask task) {
		this.task = task;
	}

	@Override
	public void setDigit(Integer digit) {
		task.clearUriTimer();
		task.lastInteractionTime = System.currentTimeMillis();
		task.turnDisplayOn();
		task.setIdleTimer2(task.screenSaveProperty.getDisplayIdleTimeout());
	}
}

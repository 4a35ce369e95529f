/*
 * Turns a held '*' at the start of the dial text into '+'. When EditDialog's timer fires, this
 * deletes the character before the cursor and feeds a PLUS key through processKey.
 */
package calls.dir;

import cip.app.KeyEvent;
import callui.CallUiLog;
import cip.logger.LogLevel;
import cip.system.Timer2;
import cip.system.TimerListener;

final class PlusDialTimerListener implements TimerListener {
	final EditDialog dialog;

	PlusDialTimerListener(EditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void timerFired(Timer2 plusDialTimer) {
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
			CallUiLog.loggerFactory.info(this.getClass().getName(), "timerFired",
					"Plus dial timer fired.");
		}
		// Removes the '*' before the cursor, so the '+' takes its place instead of being added
		// beside it.
		this.dialog.deleteBackward();
		this.dialog.processKey(KeyEvent.PLUS);
	}

	@Override
	public void timerCanceled(Timer2 timer) {
	}
}

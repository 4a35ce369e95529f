/*
 * Handles the idle timer for a LineModel. When the timer fires, the held-back highlight is applied
 * if autoCallSelect is on and the list is refreshed. Both firing and cancelling set redialTimer to
 * null, so the next scheduleTimeout creates a new timer.
 */
package cip.callui.line;

import cip.system.Timer2;
import cip.system.TimerListener;

final class LineTimerListener implements TimerListener {
    final LineModel lineModel;

    LineTimerListener(LineModel lineModel) {
        this.lineModel = lineModel;
    }

    @Override
    public final void timerFired(Timer2 source) {
        lineModel.applyPendingSelection(lineModel.autoCallSelect);
        lineModel.redialTimer = null;
    }

    @Override
    public final void timerCanceled(Timer2 source) {
        lineModel.redialTimer = null;
    }

}

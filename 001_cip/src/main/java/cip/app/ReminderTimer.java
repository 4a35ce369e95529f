/*
 * Ties one notification to a timer for a PromptBar. The constructor stores this object as the
 * notification's data, and when the timer fires this object is handed back to the owner.
 */
package cip.app;

import cip.system.Timer2;
import cip.system.TimerListener;

final class ReminderTimer
    implements TimerListener {

    final Notification item;
    final PromptBar    owner;
    Timer2 timer;

    ReminderTimer(PromptBar owner, Notification item) {
        this.owner = owner;
        this.item  = item;
        item.setData(this);
    }

    public void timerFired(Timer2 timer) {

        // The owner's handler runs while holding the lock on the owner's item collection.
        synchronized (owner.items) {
            owner.handleReminderFired(this);
        }
    }

    public void timerCanceled(Timer2 timer) {
    }

    void cancelTimer() {
        if (timer != null && timer.isRunning()) {
            timer.cancel();
            timer = null;
        }
        // The data link is cleared even when no timer was running.
        item.setData(null);
    }

}

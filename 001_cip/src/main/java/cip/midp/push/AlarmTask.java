package cip.midp.push;

import java.util.TimerTask;

/**
 * Timer task that fires its AlarmEntry when run.
 */

class AlarmTask extends TimerTask {

    final AlarmEntry entry;

    AlarmTask(final AlarmEntry entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        // Runs on the owner's Timer thread, so onAlarm executes there.
        entry.fire();
    }
}

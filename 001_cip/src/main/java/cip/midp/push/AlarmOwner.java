package cip.midp.push;

import java.util.Timer;

/**
 * This interface is used by the AlarmEntry class to schedule alarms
 * and to report fired alarms.
 */

public interface AlarmOwner {

    void onAlarm(AlarmEntry alarm);

    /**
     * All alarms of this owner share this Timer, and onAlarm is called from its thread.
     */
    Timer getTimer();
}

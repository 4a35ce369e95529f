package cip.sipcc;

import cip.logger.LevelObserver;
import cip.logger.LogLevel;

final class TraceLevelListener implements LevelObserver {

    @Override
    public void onLevelChanged(LogLevel newLevel) {
        // checkLevel() reads this value for every debug guard.
        TraceDefaults.level = newLevel;
    }


}

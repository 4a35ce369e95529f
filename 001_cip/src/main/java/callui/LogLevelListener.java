package callui;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelListener {
    @Override
    public void onLevelChanged(LogLevel newLevel) {
        // Sets the shared level that CallUiLog.isLevelEnabled compares against.
        CallUiLog.level = newLevel;
    }
}

/*
 * Stores each newly enabled level as the CallUiLog threshold.
 */
package callui;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class LogLevelListener implements TraceListener {
    @Override
    public void onLevelEnabled(LogLevel newLevel) {
        CallUiLog.level = newLevel;
    }
}

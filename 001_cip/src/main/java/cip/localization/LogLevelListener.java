package cip.localization;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

/**
 * Listener used to update our localization component logging level.
 */
final class LogLevelListener implements TraceListener {
    @Override
    public void onLevelEnabled(LogLevel newLoggingLevel) {
        // Replaces only the stored level; the LogComponent built at class load is left as it was.
        LocalizationLog.level = newLoggingLevel;
    }
}

package cip.midp.ui;

import cip.logger.LogLevel;
import cip.logger.LogLevelHandler;

/**
 * Copies each new level into MidpLcduiLog.logLevel.
 */
final class LogLevelListener implements LogLevelHandler {
    @Override
    public void setLogLevel(final LogLevel newLogLevel) {
        MidpLcduiLog.logLevel = newLogLevel;
    }
}

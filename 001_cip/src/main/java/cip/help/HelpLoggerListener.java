package cip.help;

import cip.logger.LogLevel;
import cip.logger.LoggerListener;

/**
 * 
 * Listens to log level changes of the help logger
 */
final class HelpLoggerListener implements LoggerListener {

    @Override
    public void onLogLevelChanged(LogLevel newLevel) {
        // Updates only the shared static level; logChannel keeps the level string it was built
        // with.
        HelpLogger.logLevel = newLevel;
    }

}

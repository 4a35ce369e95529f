package cip.help;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * 
 * Listens to log level changes of the help logger
 */
final class HelpLoggerListener implements TraceListener {

    @Override
    public void onLevelEnabled(LogLevel newLevel) {
        // Updates only the shared static level; logChannel keeps the level string it was built
        // with.
        HelpLogger.logLevel = newLevel;
    }

}

package cip.appstatus;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;

/**
 * Updates the <code>LogLevel</code>.
 */
final class LogLevelUpdater
    implements LogLevelListener
{
    public void levelChanged(LogLevel logLevel)
    {
        // AppLog.isLoggable reads this value on every debug check.
        AppLog.logLevel = logLevel;
    }
}

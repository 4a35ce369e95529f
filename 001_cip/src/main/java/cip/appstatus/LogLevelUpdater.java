/*
 * Copies each newly enabled trace level into AppLog.logLevel, which AppLog.isLoggable compares
 * against.
 */
package cip.appstatus;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * Updates the <code>LogLevel</code>.
 */
final class LogLevelUpdater
    implements TraceListener
{
    public void onLevelEnabled(LogLevel logLevel)
    {
        AppLog.logLevel = logLevel;
    }
}

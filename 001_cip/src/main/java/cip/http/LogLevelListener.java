/*
 * Copies each level announced for the registered channel into HttpLogger.logLevel, the threshold
 * isLoggable checks.
 */
package cip.http;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener

    implements TraceListener
{

    @Override
    public void onLevelEnabled(LogLevel logLevel)
    {

         HttpLogger.logLevel = logLevel;

    }

}

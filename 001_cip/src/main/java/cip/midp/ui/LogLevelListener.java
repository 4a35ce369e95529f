/*
 * Stores each level passed to onLevelEnabled in MidpLcduiLog.logLevel, which isLoggable reads.
 */
package cip.midp.ui;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {
    @Override
    public void onLevelEnabled(final LogLevel newLogLevel) {
        MidpLcduiLog.logLevel = newLogLevel;
    }
}

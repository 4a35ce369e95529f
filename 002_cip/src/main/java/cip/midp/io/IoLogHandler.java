package cip.midp.io;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * Stores the log level set by the logger service.
 */
final class IoLogHandler implements TraceListener {

    @Override
    public void onLevelEnabled(LogLevel logLevel) {
        IoLogger.logSink = logLevel;
    }

}

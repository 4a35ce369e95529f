package cip.midp.io;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;

/**
 * Stores the log level set by the logger service.
 */
final class IoLogHandler implements LogLevelListener {

    @Override
    public void setLevel(LogLevel logLevel) {
        IoLogger.logSink = logLevel;
    }

}

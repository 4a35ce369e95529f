package cip.trace;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/** Log property listener used by the trace service log */
final class TraceLogListener implements TraceListener {
    /** Update log level on property change */
    @Override
    public void onLevelEnabled(LogLevel logLevel) {
        // Called by the logger after TraceLog registers this listener. The new level applies to
        // later reads of TraceLog.logLevel.
        TraceLog.logLevel = logLevel;
    }
}

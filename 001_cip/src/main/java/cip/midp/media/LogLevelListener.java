/*
 * Copies each level the trace manager enables into MediaLog's threshold.
 */
package cip.midp.media;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {
    @Override
    public void onLevelEnabled(LogLevel level) {
        MediaLog.logLevel = level;
    }
}

/*
 * Copies each newly enabled trace level into SideCarLog.logLevel, the threshold that
 * SideCarLog.isLevelEnabled compares against.
 */
package cip.sidecar;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {

    LogLevelListener() {
    }

    @Override
    public void onLevelEnabled(LogLevel level) {
        SideCarLog.logLevel = level;
    }
}

package cip.sidecar;

import cip.logger.LogLevel;
import cip.logger.LogLevelObserver;

final class LogLevelListener implements LogLevelObserver {

    LogLevelListener() {
    }

    @Override
    public void setLogLevel(LogLevel level) {
        // Changes the level that SideCarLog.isLevelEnabled checks on every later log call.
        SideCarLog.logLevel = level;
    }
}

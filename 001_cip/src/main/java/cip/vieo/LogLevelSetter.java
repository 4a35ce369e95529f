package cip.vieo;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;

/**
 * Called back through the registration in VieoLog. It writes defaultLevel, which isEnabled reads.
 */
final class LogLevelSetter implements LogLevelListener {
    public void setLevel(LogLevel level) {
	VieoLog.defaultLevel = level;
    }
}

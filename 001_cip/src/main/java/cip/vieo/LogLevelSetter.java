/*
 * Trace listener that copies a newly enabled log level into VieoLog's module level.
 */
package cip.vieo;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelSetter implements TraceListener {
    public void onLevelEnabled(LogLevel level) {
	// isEnabled compares against this value, so later checks follow the new level.
	VieoLog.defaultLevel = level;
    }
}

/*
 * Stores each newly enabled trace level as the package-wide threshold that isLogEnabled checks.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {
	LogLevelListener() {
	}
	
	@Override
	public void onLevelEnabled(LogLevel level) {
		CallAgentLog.logLevel = level;
	}
}

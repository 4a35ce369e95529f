/*
 * Copies each newly enabled trace level into PushLog's shared threshold, which isEnabled reads.
 */
package cip.push;

import cip.logger.LogLevel;

final class LogLevelListener implements cip.logger.TraceListener {
	public void onLevelEnabled(LogLevel newLevel) {
		PushLog.defaultLevel = newLevel;
	}
}

/*
 * Copies each newly enabled level of the automation channel into AutomationLog.logLevel, which
 * moves the isLoggable threshold.
 */
package cip.automationSvc;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

// Listens for log level changes of the automation log channel
final class DefaultLogLevelListener implements TraceListener {
	@Override
	public void onLevelEnabled( LogLevel level ) {
		AutomationLog.logLevel = level;
	}
}

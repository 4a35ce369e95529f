/*
 * Trace listener that copies each newly enabled log level into SubscriptionFrameworkLog's shared
 * level.
 */
package cip.subscription;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogSinkSetter implements TraceListener {
	// Methods
	@Override
	public void onLevelEnabled(LogLevel logLevel) {
		SubscriptionFrameworkLog.logLevel = logLevel;
	}
}

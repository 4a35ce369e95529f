package cip.subscription;

import cip.logger.LogLevel;
import cip.logger.LogLevelListener;

final class LogSinkSetter implements LogLevelListener {
	// Methods
	@Override
	public void setLogLevel(LogLevel logLevel) {
		// The field is static, so the new level takes effect for every SubscriptionFrameworkLog
		// check at once.
		SubscriptionFrameworkLog.logLevel = logLevel;
	}
}

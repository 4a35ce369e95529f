package cip.menuapp;

import cip.logger.LogLevel;
import cip.logger.LogLevelObserver;

final class LogLevelListener implements LogLevelObserver {

	LogLevelListener() {
	}

	@Override
	public void onLevelChanged(final LogLevel a_level) {
		// Sets the threshold that MenuLogger.isLogEnabled checks.
		MenuLogger.logLevel = a_level;
	}
}

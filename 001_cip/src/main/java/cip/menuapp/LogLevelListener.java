/*
 * Trace listener that stores each newly enabled level as the menu's log level.
 */
package cip.menuapp;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {

	LogLevelListener() {
	}

	@Override
	public void onLevelEnabled(final LogLevel a_level) {
		MenuLogger.logLevel = a_level;
	}
}

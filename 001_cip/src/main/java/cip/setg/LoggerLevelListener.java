/*
 * Trace listener that stores each newly enabled level into SettingsLogger.logLevel.
 */
package cip.setg;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LoggerLevelListener  implements TraceListener {

	/**
	 * A function callback for the listener to use.
	 * @param newLevel The new logLevel that has been turned on.
	 */
	public void onLevelEnabled(LogLevel newLevel) {
		SettingsLogger.logLevel = newLevel;
	}
}

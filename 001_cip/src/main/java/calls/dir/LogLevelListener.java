/*
 * Stores each level the trace manager reports into LogHolder.logLevel.
 */
package calls.dir;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class LogLevelListener implements TraceListener {
	LogLevelListener() {
	}

	@Override
	public void onLevelEnabled(LogLevel newLevel) {
		LogHolder.logLevel = newLevel;
	}
}

package calls.dir;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Copies each new level into LogHolder.logLevel, which isLoggable reads.
 */
final class LogLevelListener implements LevelListener {
	LogLevelListener() {
	}

	@Override
	public void logLevelChanged(LogLevel newLevel) {
		LogHolder.logLevel = newLevel;
	}
}

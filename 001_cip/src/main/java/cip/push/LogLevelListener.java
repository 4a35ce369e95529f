package cip.push;

import cip.logger.LogLevel;

final class LogLevelListener implements cip.logger.LevelListener {
	/**
	 * The change applies at once to all push logging, through PushLog.defaultLevel.
	 */
	public void levelChanged(LogLevel newLevel) {
		PushLog.defaultLevel = newLevel;
	}
}

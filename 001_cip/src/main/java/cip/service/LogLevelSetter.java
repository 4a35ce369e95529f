package cip.service;

import cip.logger.LogLevel;
import cip.logger.LogListener;

/**
 * Writes level changes from the logger into ServiceLog.logLevel, which isLoggable reads.
 */
final class LogLevelSetter implements LogListener
{
	@Override
	public void onLevelChanged(LogLevel newLevel)
	{
		ServiceLog.logLevel = newLevel;
	}
}

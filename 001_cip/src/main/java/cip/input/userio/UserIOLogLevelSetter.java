package cip.input.userio;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * Trace listener that copies each newly enabled level into Log.logLevel, the threshold that
 * isLoggable uses.
 */
final class UserIOLogLevelSetter implements TraceListener
{
	@Override
	public void onLevelEnabled(LogLevel level)
	{
		Log.logLevel = level;
	}
}

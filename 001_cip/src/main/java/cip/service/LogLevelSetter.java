/*
 * A trace listener that stores each newly enabled level in ServiceLog's shared level, which
 * isLoggable then checks.
 */
package cip.service;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelSetter implements TraceListener
{
	@Override
	public void onLevelEnabled(LogLevel newLevel)
	{
		ServiceLog.logLevel = newLevel;
	}
}

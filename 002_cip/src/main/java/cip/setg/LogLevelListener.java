package cip.setg;

/**
 * Implementation of logging service listener interface
 */
final class LogLevelListener implements cip.logger.TraceListener 
{
	@Override
	public void onLevelEnabled(cip.logger.LogLevel position) 
	{
		// Writes the shared static level that SettingsLog.isLoggable reads.
		SettingsLog.level = position;
	}
}

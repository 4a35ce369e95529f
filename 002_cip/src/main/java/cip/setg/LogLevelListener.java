package cip.setg;

/**
 * Implementation of logging service listener interface
 */
final class LogLevelListener implements cip.logger.LevelChangeListener 
{
	@Override
	public void setLevel(cip.logger.LogLevel position) 
	{
		// Writes the shared static level that SettingsLog.isLoggable reads.
		SettingsLog.level = position;
	}
}

package cip.system;

import cip.logger.LevelChangeListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelChangeListener
{
  public void levelChanged(final LogLevel level)
  {
    // Updates the shared level that SystemLog.isLoggable compares against.
    SystemLog.logLevel = level;
  }
}

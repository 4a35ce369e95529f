package cip.msg;

import cip.logger.LevelChangeListener;
import cip.logger.LogLevel;

final class LogLevelListener implements LevelChangeListener
{
  @Override
  public void onLevelChanged( LogLevel level )
  {
    // Writes the shared level that MessagesLog.isLoggable reads.
    MessagesLog.debugLevel = level;
  }
}

package cip.xsi;

import cip.logger.LogLevel;
import cip.logger.LevelListener;

final class LogLevelListener implements LevelListener {
  @Override
  public void setLevel(LogLevel level) {
    // isLoggable reads this value on its next call.
    XsiLog.logLevel = level;
  }
}

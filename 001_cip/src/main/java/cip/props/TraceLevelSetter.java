package cip.props;

import cip.logger.LevelListener;
import cip.logger.LogLevel;

/**
 * Replaces the level TraceDefaults.isEnabled compares against.
 */
final class TraceLevelSetter implements LevelListener
{
  @Override
  public void setDefaultLevel(LogLevel defaultTraceLevel)
  {
    TraceDefaults.defaultTraceLevel = defaultTraceLevel;		
  }
}

/*
 * Trace listener that stores each newly enabled level as the package-wide threshold in
 * TraceDefaults.
 */
package cip.props;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class TraceLevelSetter implements TraceListener
{
  @Override
  public void onLevelEnabled(LogLevel defaultTraceLevel)
  {
    TraceDefaults.defaultTraceLevel = defaultTraceLevel;		
  }
}

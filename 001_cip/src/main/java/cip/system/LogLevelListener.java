/*
 * Stores each enabled level reported by the trace manager in SystemLog.logLevel, the threshold
 * isLoggable checks.
 */
package cip.system;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class LogLevelListener implements TraceListener
{
  public void onLevelEnabled(final LogLevel level)
  {
    SystemLog.logLevel = level;
  }
}

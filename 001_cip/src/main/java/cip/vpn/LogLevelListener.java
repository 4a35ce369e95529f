/*
 * Copies each level that the trace manager enables into Log.logLevel, so later isLoggable checks
 * use that level.
 */
package cip.vpn;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

/**
 * Log update listener
 */
final class LogLevelListener implements TraceListener 
{
  @Override
  public void onLevelEnabled (LogLevel level) {Log.logLevel = level;}
}

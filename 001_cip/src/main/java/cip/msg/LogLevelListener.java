/*
 * Copies each log level the trace manager enables into MessagesLog's threshold.
 */
package cip.msg;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class LogLevelListener implements TraceListener
{
  @Override
  public void onLevelEnabled( LogLevel level )
  {
    MessagesLog.debugLevel = level;
  }
}

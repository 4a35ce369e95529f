/*
 * Copies each newly enabled log level into the shared threshold.
 */
package cip.app;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

final class AppLogLevelListener
  implements TraceListener
{
  @Override
  public void onLevelEnabled(LogLevel level)
  {
    AppLogHolder.logLevel = level;
  }
}

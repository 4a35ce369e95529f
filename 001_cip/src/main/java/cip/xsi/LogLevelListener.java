/*
 * Copies each level reported to the registered trace listener into XsiLog's shared threshold.
 */
package cip.xsi;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

final class LogLevelListener implements TraceListener {
  @Override
  public void onLevelEnabled(LogLevel level) {
    XsiLog.logLevel = level;
  }
}

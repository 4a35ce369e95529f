/*
 * Receives level changes from the trace manager and stores them in LogHolder.logLevel, which
 * isLoggable reads.
 */
package cip.midp.midletsuite;

import cip.logger.LogLevel;
import cip.logger.TraceListener;

// class LogListener
final class LogListener implements TraceListener {

  @Override
  public void onLevelEnabled(LogLevel level) {
    LogHolder.logLevel = level;
  }

}
// endclass LogListener

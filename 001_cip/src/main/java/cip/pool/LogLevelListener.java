package cip.pool;

/**
 * This logging listener keeps the cached log level of LogSupport in sync
 * with the logger service, rather than re-acquiring the service each time
 * a log call is made.
 */
final class LogLevelListener implements cip.logger.TraceListener {
  @Override
  public void onLevelEnabled(cip.logger.LogLevel level) {
  	// Updates the level that LogSupport.isEnabled compares against.
  	LogSupport.logLevel = level;
  }
}

package cip.g3.display;

import cip.logger.TraceListener;
import cip.logger.LogLevel;

/**
 * Keeps the log level of this package up to date.
 */
final class LogLevelListener implements TraceListener
{

   /**
    * Called when the log level is changed.
    */
   @Override
   public void onLevelEnabled(LogLevel newLevel)
   {
      // This writes the shared static, so later isLoggable checks in this package use newLevel.
      LoggerHolder.logLevel = newLevel;
   }
}

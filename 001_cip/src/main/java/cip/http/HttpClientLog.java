/*
 * Wraps HttpLogger for the HTTP client code under the fixed source name "HttpClientTask". Each
 * helper writes at the level its body checks: logInfo at DEBUG, logDebug at INFO and logFine at
 * WARN.
 */
package cip.http;

import cip.logger.LogLevel;

class HttpClientLog {

   protected static void logInfo(String paramString)
   {
      if(HttpLogger.isLoggable(LogLevel.DEBUG))
         HttpLogger.channelService.debug("HttpClientTask", "?", paramString);
   }

   protected static void logDebug(String paramString)
   {
      if(HttpLogger.isLoggable(LogLevel.INFO))
      HttpLogger.channelService.info("HttpClientTask", "?", paramString);
   }

   protected static void logFine(String paramString)
   {
      if(HttpLogger.isLoggable(LogLevel.WARN))
      HttpLogger.channelService.warn("HttpClientTask", "?", paramString);
   }

}

/*
 * Holds static trace access for the HTTP module. Class initialization looks up the trace manager
 * and channel services through SystemManager and registers the "cip.http" channel with a
 * LogLevelListener. From then on isLoggable compares against logLevel, which that listener
 * overwrites. refresh looks both services up again but does not register the channel again.
 */
package cip.http;

import cip.logger.LogLevel;
import cip.logger.TraceEntry;
import cip.logger.TraceInterface;
import cip.logger.TraceListener;
import cip.logger.TraceManagerInterface;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;

/**

 * HTTP module debug & log functionality: the "cip.http" trace channel

 * and its current log level

 */

public class HttpLogger

{

   /**
    * The starting threshold before any level callback. The channel entry below reads it for its
    * initial level string, which works only because static fields initialize in text order.
    */
   static LogLevel logLevel = LogLevel.NOTICE;

   static InterfaceProvider loggerManager = SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);

   static TraceManagerInterface loggerService = (TraceManagerInterface)loggerManager.getInterface(TraceManagerInterface.class);

   static InterfaceProvider channelManager = SystemManager.getModuleForClass(cip.logger.TraceInterface.class);

   static TraceInterface channelService = (TraceInterface)channelManager.getInterface(TraceInterface.class);

   final static TraceEntry channel = new TraceEntry("cip.http", "debug", "Http", "", logLevel.toString());

   static TraceListener levelListener = new LogLevelListener();



   static {

      loggerService.register(channel, levelListener);

   }



   /**
    * True when the given level is at least the current threshold, as decided by
    * LogLevel.isAtLeast.
    */
   static boolean isLoggable(LogLevel level)

   {

      return level.isAtLeast(logLevel);

   }



   public static void refresh()

   {

      loggerManager = SystemManager.getModuleForClass(cip.logger.TraceManagerInterface.class);

      loggerService = (cip.logger.TraceManagerInterface) loggerManager.

                      getInterface(cip.logger.TraceManagerInterface.class);

      channelManager = SystemManager.getModuleForClass(cip.logger.TraceInterface.class);

      channelService = (cip.logger.TraceInterface)channelManager.getInterface(TraceInterface.class);
   }

   /**
    * Writes a trace line of the HTTP request queue at DEBUG level.
    */
   static void trace(String message)
   {
      if (isLoggable(LogLevel.DEBUG))
      {
         channelService.debug("HttpQueue", "?", message);
      }
   }

   /**
    * Writes a warning of the HTTP request queue.
    */
   static void warn(String message)
   {
      if (isLoggable(LogLevel.WARN))
      {
         channelService.warn("HttpQueue", "?", message);
      }
   }

 }

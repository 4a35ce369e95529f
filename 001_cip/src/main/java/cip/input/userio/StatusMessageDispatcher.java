/*
 * Delivers status messages to one StatusListener as onStatusUpdate, reading parameter 1 as the
 * KeyAction and parameter 2 as the KeypadKey. Messages of other families are ignored. A failed
 * cast or a listener exception is caught and logged at error level, and the message is released in
 * every case.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class StatusMessageDispatcher implements MessageSink
{
   private final StatusListener mListener;

   public StatusMessageDispatcher(StatusListener listener)
   {
      mListener = listener;
   }

   @Override
   public void sinkMessage(Message message)
   {
      try
      {
         dispatch(mListener, message);
      }
      catch (Exception e)
      {
         if (Log.isLoggable(LogLevel.ERROR))
         {
            Log.traceLogger.error(getClass().getName(), "?", e.toString());
         }
      }
      finally
      {
         message.release();
      }
   }

   private static void dispatch(StatusListener listener, Message message)
   {
      if (message.getFamily().getId() == StatusListener.family.getId())
      {
         ParameterizedMessage msg = (ParameterizedMessage)message;
         listener.onStatusUpdate(
               (KeyAction)msg.getParam1(),
               (KeypadKey)msg.getParam2());
      }
   }
}

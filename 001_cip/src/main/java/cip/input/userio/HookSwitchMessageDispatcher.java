/*
 * Turns hook-switch messages back into calls on one HookSwitchListener, mapping ids 1, 2 and 3 to
 * lifted, replaced and toggled, as HookSwitchSender assigns them. No parameters are read, because
 * the sender sets none. Listener errors are logged rather than rethrown, and the message is
 * released in every case.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class HookSwitchMessageDispatcher implements MessageSink
{
   private final HookSwitchListener mListener;

   public HookSwitchMessageDispatcher(HookSwitchListener listener)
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

   private static void dispatch(HookSwitchListener listener, Message message)
   {
      if (message.getFamily().getId() == HookSwitchListener.family.getId())
      {
         // An unknown id matches no case and calls nothing.
         switch (((ParameterizedMessage)message).getID())
         {
            case 1:
               listener.onHandsetLifted();
               break;

            case 2:
               listener.onHandsetReplaced();
               break;

            case 3:
               listener.onHookSwitchToggled();
               break;
         }
      }
   }
}

/*
 * Turns pooled arrow-key messages back into calls on one ArrowKeyListener, doing the reverse of
 * ButtonSender. Message ids 1 to 5 here match the id that ButtonSender gives each method, and the
 * KeyAction travels as parameter 1. Each message is released here after dispatch, so a sender
 * gives up the message once it has sunk it.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class ButtonMessageDispatcher implements MessageSink
{
   private final ArrowKeyListener mListener;

   public ButtonMessageDispatcher(ArrowKeyListener listener)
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
         // Runs even when the listener throws, so a delivered message is always released by this
         // dispatcher and never by its sender.
         message.release();
      }
   }

   private static void dispatch(ArrowKeyListener listener, Message message)
   {
      // Messages of other families are ignored here, but sinkMessage still releases them.
      if (message.getFamily().getId() == ArrowKeyListener.family.getId())
      {
         ParameterizedMessage msg = (ParameterizedMessage)message;
         KeyAction action = (KeyAction)msg.getParam1();
         switch (message.getID())
         {
            case 1:
               listener.addThread(action);
               break;

            case 5:
               listener.removeThread(action);
               break;

            case 3:
               listener.onArrowDown(action);
               break;

            case 2:
               listener.onArrowUp(action);
               break;

            case 4:
               listener.onSelect(action);
               break;
         }
      }
   }
}

/*
 * Unpacks input-key messages into onKeyEvent calls. Parameter 1 is the key id and parameter 2 the
 * state, both boxed Integers, and parameter 3 is the KeyAction, matching the layout InputKeySender
 * writes. After dispatch the message is released, whatever its family.
 */
package cip.input.userio;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

public final class InputKeyMessageDispatcher implements MessageSink
{
   private final InputKeyListener mListener;

   public InputKeyMessageDispatcher(InputKeyListener listener)
   {
      mListener = listener;
   }

   @Override
   public void sinkMessage(Message message)
   {
      dispatch(mListener, message);
      message.release();
   }

   private static void dispatch(InputKeyListener listener, Message message)
   {
      if (message.getFamily().getId() == InputKeyListener.family.getId())
      {
         ParameterizedMessage msg = (ParameterizedMessage)message;
         listener.onKeyEvent(
               ((Integer)msg.getParam1()).intValue(),
               ((Integer)msg.getParam2()).intValue(),
               ((KeyAction)msg.getParam3()));
      }
   }
}

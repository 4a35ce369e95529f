/*
 * Implements InputKeyListener by boxing the key id and state into a pooled message with id 1,
 * putting the action in parameter 3, and sinking it. Unlike the other senders, it checks for a
 * null result from borrowNow instead of asking the pool first. A null message means the event is
 * dropped without any log entry.
 */
package cip.input.userio;

import cip.pool.ObjectPool;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class InputKeySender extends SinkEndpoint implements InputKeyListener
{
   private final ObjectPool keyPool;

   public InputKeySender(MessageSink sink)
   {
      super(sink);
      keyPool = new ObjectPool("IInputKeyListener", ParameterizedMessage.class, 4, 32);
   }

   @Override
   public void onKeyEvent(int keyId, int state, KeyAction action)
   {
      ParameterizedMessage msg = (ParameterizedMessage)keyPool.borrowNow();
      if (msg != null)
      {
         msg.setFamily(family);
         msg.setId(((short)(1)));
         msg.setSource(this);
         msg.setParam(1, new Integer(keyId));
         msg.setParam(2, new Integer(state));
         msg.setParam(3, action);
         getSink().sinkMessage(msg);
      }
   }

   @Override
   public void dispose()
   {
      keyPool.close();
   }
}

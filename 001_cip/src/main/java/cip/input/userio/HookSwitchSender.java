/*
 * Implements HookSwitchListener by sending one pooled message with no parameters per call to the
 * sink given at construction. It uses ids 1 to 3, which HookSwitchMessageDispatcher maps back to
 * the same methods. When the pool reports exhaustion, the event is logged at info level and
 * dropped; otherwise ownership of the message passes to the sink.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.pool.ObjectPool;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class HookSwitchSender extends SinkEndpoint implements HookSwitchListener
{
   private final ObjectPool hookSwitchPool;

   public HookSwitchSender(MessageSink sink)
   {
      super(sink);
      hookSwitchPool = new ObjectPool("IHookSwitchListener", ParameterizedMessage.class, 4, 32);
   }

   @Override
   public void onHandsetLifted()
   {
      send(((short)(1)));
   }

   @Override
   public void onHandsetReplaced()
   {
      send(((short)(2)));
   }

   @Override
   public void onHookSwitchToggled()
   {
      send(((short)(3)));
   }

   private void send(short id)
   {
      if (hookSwitchPool.isExhausted())
      {
         if (Log.isLoggable(LogLevel.INFO))
         {
            Log.traceLogger.info(getClass().getName(), "?", "Can't process Hookswitch right now: " + hookSwitchPool.toString());
         }
         return;
      }
      ParameterizedMessage msg = (ParameterizedMessage)hookSwitchPool.borrowNow();
      msg.setFamily(family);
      msg.setId(id);
      msg.setSource(this);
      getSink().sinkMessage(msg);
   }

   @Override
   public void dispose()
   {
      hookSwitchPool.close();
   }
}

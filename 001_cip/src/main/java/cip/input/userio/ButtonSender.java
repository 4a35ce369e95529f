/*
 * Implements ArrowKeyListener by packing each call into a pooled ParameterizedMessage and handing
 * it to the sink given at construction, so the real listener runs wherever that sink delivers it.
 * Each method only picks an id: addThread 1, onArrowUp 2, onArrowDown 3, onSelect 4 and
 * removeThread 5. The key action travels as parameter 1, and the receiver releases the message,
 * never this class.
 */
package cip.input.userio;

import cip.logger.LogLevel;
import cip.pool.ObjectPool;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class ButtonSender extends SinkEndpoint implements ArrowKeyListener
{
   private final ObjectPool buttonPool;

   public ButtonSender(MessageSink sink)
   {
      this(sink, 16);
   }

   public ButtonSender(MessageSink sink, int size)
   {
      super(sink);
      buttonPool = new ObjectPool("IGo4ButtonListener", ParameterizedMessage.class, size, size);
   }

   @Override
   public void addThread(KeyAction action)
   {
      send(((short)(1)), action);
   }

   @Override
   public void removeThread(KeyAction action)
   {
      send(((short)(5)), action);
   }

   @Override
   public void onArrowDown(KeyAction action)
   {
      send(((short)(3)), action);
   }

   @Override
   public void onArrowUp(KeyAction action)
   {
      send(((short)(2)), action);
   }

   @Override
   public void onSelect(KeyAction action)
   {
      send(((short)(4)), action);
   }

   private void send(short id, KeyAction action)
   {
      // The event is dropped when no pooled message is free
      if (buttonPool.isExhausted())
      {
         if (Log.isLoggable(LogLevel.INFO))
         {
            Log.traceLogger.info(getClass().getName(), "?", "Can't process Go4 right now: " + buttonPool.toString());
         }
         return;
      }
      ParameterizedMessage msg = (ParameterizedMessage)buttonPool.borrowNow();
      msg.setFamily(family);
      msg.setId(id);
      msg.setSource(this);
      msg.setParam(1, action);
      // From here on the sink owns the message, and nothing in this class touches msg again.
      getSink().sinkMessage(msg);
   }

   @Override
   public void dispose()
   {
      buttonPool.close();
   }
}

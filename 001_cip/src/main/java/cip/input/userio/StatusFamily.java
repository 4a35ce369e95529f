/*
 * Supplies the status family id and makes a KeypadMessenger the endpoint that is created for a
 * given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class StatusFamily extends MessageFamily
{
   @Override
   public short getId()
   {
      return 1792;
   }

   @Override
   public SinkEndpoint createEndpoint(MessageSink sink)
   {
      return new KeypadMessenger(sink);
   }
}

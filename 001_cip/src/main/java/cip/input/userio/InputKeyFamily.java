/*
 * Supplies the input-key family id and makes an InputKeySender the endpoint that is created for a
 * given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class InputKeyFamily extends MessageFamily
{
   @Override
   public short getId()
   {
      return 1803;
   }

   @Override
   public SinkEndpoint createEndpoint(MessageSink sink)
   {
      return new InputKeySender(sink);
   }
}

/*
 * Gives the hook-switch family its numeric id and makes HookSwitchSender the endpoint that is
 * created for a given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class HookSwitchFamily extends MessageFamily
{
   @Override
   public short getId()
   {
      return 1799;
   }

   @Override
   public SinkEndpoint createEndpoint(MessageSink sink)
   {
      return new HookSwitchSender(sink);
   }
}

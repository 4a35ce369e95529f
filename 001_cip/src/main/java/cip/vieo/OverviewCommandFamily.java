/*
 * Message family for OverviewCommands, identified by 0x1301; it wraps a sink in an
 * OverviewCommandProxy.
 */
package cip.vieo;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class OverviewCommandFamily extends MessageFamily {
  public short getId() {
    // OverviewCommandSink checks incoming families against this id.
    return 0x1301;
  }
  
  public SinkEndpoint createEndpoint(MessageSink sink) {
    return new OverviewCommandProxy(sink);
  }
}

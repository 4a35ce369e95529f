/*
 * Message family for LineCommands, identified by 0x1300; it wraps a sink in a LineCommandProxy so
 * calls become queued messages.
 */
package cip.vieo;

import cip.system.MessageSink;
import cip.system.MessageFamily;
import cip.system.SinkEndpoint;

final class LineCommandFamily extends MessageFamily {
    
    public short getId(){
	// LineCommandSink compares incoming families against this id, so both sides must agree.
	return 0x1300;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
	return new LineCommandProxy(sink);
    }
}

/*
 * Message family for ResizeApi with id 5135, which ResizeSink compares; createEndpoint wraps a
 * sink in a ResizeSender.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * 
 * All APIs brokered by this family.
 */

final class ResizeFamily extends MessageFamily {
    
    @Override
    public short getId() {
        return 5135;
    }
    
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new ResizeSender(sink);
    }

}

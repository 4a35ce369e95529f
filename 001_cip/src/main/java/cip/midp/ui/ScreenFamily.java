/*
 * Message family for ScreenApi with id 5124, which ScreenSink compares; createEndpoint wraps a
 * sink in a ScreenSender.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * 
 * All APIs brokered by this family.
 */

final class ScreenFamily extends MessageFamily {
    
    @Override
    public short getId() {
        return 5124;
    }
    
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new ScreenSender(sink);
    }

}

/*
 * Message family for ListApi with id 5125, which ListSink compares; createEndpoint wraps a sink in
 * a ListSender.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * 
 * All APIs brokered by this family.
 */

final class ListFamily extends MessageFamily {
    
    @Override
    public short getId() {
        return 5125;
    }
    
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new ListSender(sink);
    }

}

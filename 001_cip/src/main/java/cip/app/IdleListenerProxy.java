/*
 * Endpoint for IdleListener; it adds nothing beyond passing the sink to SinkEndpoint.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class IdleListenerProxy
    extends SinkEndpoint
    implements IdleListener {

    public IdleListenerProxy(MessageSink sink) {
        super(sink);
    }
}

/*
 * Client side of ApplicationDescriptor. Each call becomes a ParameterizedMessage of the shared
 * family sent to the sink, with the screen as the first parameter and ids open 0, close 1,
 * setIndex 2, select 3, remove 4.
 */
package cip.app;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class NavigationListenerProxy
    extends SinkEndpoint
    implements ApplicationDescriptor {
    public NavigationListenerProxy(MessageSink sink) {
        super(sink);
    }

    public void open(ApplicationScreen context) {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 0, context));
    }

    public void close(ApplicationScreen context) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 1, context));
    }

    /**
     * The index is boxed as an Integer in the second parameter, which the dispatcher unboxes for
     * id 2.
     */
    public void setIndex(ApplicationScreen context, int index) {
        getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2,
            context, new Integer(index)));
    }

    public void select(ApplicationScreen context) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 3, context));
    }

    public void remove(ApplicationScreen context) {
        getSink().sinkMessage(
            new ParameterizedMessage(family, this, (short) 4, context));
    }
}

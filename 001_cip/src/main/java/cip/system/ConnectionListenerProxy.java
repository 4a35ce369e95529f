/*
 * Implements ConnectionListener by sending each callback as a ParameterizedMessage to its sink
 * instead of acting on it; ConnectionListenerDispatcher turns these messages back into calls. The
 * IDs are 1 reserved, 2 released, 3 cancelled and 4 activeChanged. The reservation and resource
 * always fill parameters one and two, because the dispatcher reads both for every ID.
 */
package cip.system;

public final class ConnectionListenerProxy extends SinkEndpoint implements ConnectionListener {

    public ConnectionListenerProxy(MessageSink sink) {
        super(sink);
    }
     /** {@inheritDoc}
     * @link {@link  cip.system.ConnectionListener#reserved(Reservation, Resource2)}
     * @param reservation The reservation of the resource
     * @param resource    The resource that is now reserved
     * @see   cip.system.ConnectionListener
     */
    @Override
    public void reserved(Reservation reservation, Resource2 resource) {
        // family here is the ConnectionListener constant whose id ConnectionListenerDispatcher
        // compares.
        getSink().sinkMessage(new ParameterizedMessage(this.family, this, 
            (short)1, reservation, resource));
    }
     /** {@inheritDoc}
     * @link {@link  cip.system.ConnectionListener#released(Reservation, Resource2)}
     * @param reservation The reservation of the resource
     * @param resource    The resource that has been released
     * @see   cip.system.ConnectionListener
     */
    @Override
    public void released(Reservation reservation, Resource2 resource) {
        // ID 2 keeps the same two-parameter layout as ID 1.
        getSink().sinkMessage(new ParameterizedMessage(family, this, 
            (short)2, reservation, resource));
    }
     /** {@inheritDoc}
     * @link {@link  cip.system.ConnectionListener#cancelled(Reservation, Resource2)}
     * @param reservation The reservation of the resource
     * @param resource    The resource that has been cancelled
     * @see   cip.system.ConnectionListener
     */
    @Override
    public void cancelled(Reservation reservation, Resource2 resource) {
        // ID 3, again with the reservation first and the resource second.
        getSink().sinkMessage(new ParameterizedMessage(family, this, 
            (short)3, reservation, resource));
    }
    /** {@inheritDoc}
     * @link {@link  cip.system.ConnectionListener#activeChanged(Reservation, Resource2, boolean)}
     * @param reservation The reservation of the resource
     * @param resource    The resource that has been activated
     * @param active      The state of the resource reservation
     * @see   cip.system.ConnectionListener
     */
    @Override
    public void activeChanged(Reservation reservation, Resource2 resource, boolean active) {
        // The flag is boxed as a Boolean third parameter, which the dispatcher unboxes only for ID
        // 4.
        getSink().sinkMessage(new ParameterizedMessage(family, this, 
            (short)4, reservation, resource, new Boolean(active)));
    }
}

/*
 * Callbacks for reservation events on a Resource2, sent between components as
 * ConnectionListenerFamily messages; every callback passes the reservation and the resource, and
 * activeChanged also passes a flag.
 */
package cip.system;

public interface ConnectionListener extends SystemListener {
    public static final MessageFamily family = new ConnectionListenerFamily();
    /** The reservation has become the active one of the resource. */
    void reserved(Reservation reservation, Resource2 resource);
    /** The resource has released all its reservations; the reservation is now detached. */
    void released(Reservation reservation, Resource2 resource);
    /** The reservation was not taken; Reservation itself never sends this. */
    void cancelled(Reservation reservation, Resource2 resource);
    /**
     * The reservation has lost its active state; the flag is true when it was lost because the
     * reservation is no longer wanted. A reservation preempted by a higher priority stays the
     * current one until its listener calls cancel() or release().
     */
    void activeChanged(Reservation reservation, Resource2 resource, boolean activated);
}

/*
 * Callbacks for reservation events on a Resource2, sent between components as
 * ConnectionListenerFamily messages; every callback passes the reservation and the resource, and
 * activeChanged also passes a flag.
 */
package cip.system;

public interface ConnectionListener extends SystemListener {
    public static final MessageFamily family = new ConnectionListenerFamily();
    void reserved(Reservation reservation, Resource2 resource);
    void released(Reservation reservation, Resource2 resource);
    void cancelled(Reservation reservation, Resource2 resource);
    void activeChanged(Reservation reservation, Resource2 resource, boolean activated);
}

/*
 * Unpacks ConnectionListener-family messages and calls the matching callback on the wrapped
 * listener, either through sinkMessage or through the static dispatch. Messages of other families
 * pass without effect.
 */
package cip.system;

public final class ConnectionListenerDispatcher implements MessageSink {
    private final ConnectionListener listener;

    public ConnectionListenerDispatcher(ConnectionListener listener) {
        this.listener = listener;
    }
    @Override
    public void sinkMessage(Message message) {
        dispatch(listener, message);
    }
    public static void dispatch(ConnectionListener listener, Message message) {
        if (message.getFamily().getId() == ConnectionListener.family.getId()) {
            ParameterizedMessage pm = (ParameterizedMessage) message;
            // The reservation and resource are read from parameters one and two before the switch,
            // so every message of this family must carry them in that order, even one with an
            // unknown ID.
            Reservation reservation = (Reservation) pm.getParam1();
            Resource2 resource = (Resource2) pm.getParam2();
            switch (message.getID()) {
            case 1:
                listener.reserved(reservation, resource);
                break;
            case 2:
                listener.released(reservation, resource);
                break;
            case 3:
                listener.cancelled(reservation, resource);
                break;
            case 4:
            // ID 4 alone uses parameter three, a Boolean that is unboxed here.
            listener.activeChanged(reservation,
                    resource, ((Boolean) pm.getParam3()).booleanValue());
                break;
            default:
                break;
            }
        }
    }
}

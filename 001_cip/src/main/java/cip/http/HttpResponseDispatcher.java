/*
 * Turns messages of the HTTP response family back into calls on an HttpResponseInterface.
 * sinkMessage forwards each message, together with the stored interface, to the static dispatch.
 * dispatch can also be called directly with any interface.
 */
package cip.http;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * The dispatcher class used to invoke response messages on an HttpResponseInterface.
 */
public final class HttpResponseDispatcher implements MessageSink {
    private final HttpResponseInterface responseInterface;

    public HttpResponseDispatcher(HttpResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
    }

    public void sinkMessage(Message message) {
        dispatch(responseInterface, message);
    }

    public static void dispatch(HttpResponseInterface response, Message message) {
        // Only family ids are compared, so any family reporting id 1025 would also pass.
        if (message.getFamily().getId() != HttpResponseInterface.family.getId())
            return;

        ParameterizedMessage msg = (ParameterizedMessage)message;
        // The ids match those HttpResponseProxy sends: 0 status, 1 response, 2 fully registered, 3
        // error. Any other id is dropped without logging.
        switch (message.getID()) {
            case 0:
                response.onStatus(((Integer)msg.getParam1()).intValue());
                break;
            case 1:
                response.onResponse((HttpClientResponse)msg.getParam1());
                break;
            case 2:
                response.onFullyRegistered();
                break;
            case 3:
                response.onError((HttpClientResponse)msg.getParam1());
                break;
            default:
                break;
        }
    }
}

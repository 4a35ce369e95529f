/*
 * Turns each HttpResponseInterface call into one ParameterizedMessage of the response family, with
 * this proxy as source, and hands it straight to the wrapped sink. The short ids 0 to 3 must match
 * the cases in HttpResponseDispatcher.dispatch.
 */
package cip.http;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class HttpResponseProxy extends SinkEndpoint implements HttpResponseInterface {
    public HttpResponseProxy(MessageSink sink) {
        super(sink);
    }

    public void onStatus(int status) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)0,   // ON_STATUS
                new Integer(status)));
    }

    public void onResponse(HttpClientResponse response) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)1,   // ON_RESPONSE
                response));
    }

    public void onError(HttpClientResponse response) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)3,   // ON_ERROR
                response));
    }

    /**
     * Id 2 carries no parameters, and the dispatcher reads none for it.
     */
    public void onFullyRegistered() {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)2));
    }
}

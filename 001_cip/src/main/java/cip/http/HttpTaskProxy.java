/*
 * Each method wraps its arguments in one ParameterizedMessage of the HTTP task family, with this
 * proxy as source, and passes it to the sink returned by getSink. Nothing is returned. ints are
 * boxed as Integer, and the short id plus the parameter order decide how HttpTaskDispatcher
 * unpacks the message. These ids are separate from HttpQueueSink's. There, for example, 6 closes a
 * session and 8 updates a CGI request, while here they mean custom headers and TOS.
 */
package cip.http;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * The client proxy class that turns calls on the HttpTask interface into
 * messages passed to its sink.
 */
public final class HttpTaskProxy extends SinkEndpoint implements HttpTaskInterface {
    public HttpTaskProxy(MessageSink sink) {
        super(sink);
    }

    /**
     * Id 20 carries the URL string alone, and dispatch passes it to setAuthenticationUrl.
     */
    public void setAuthenticationUrl(String authenticationUrl) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)20,  // UPDATE_AUTH_URL
                authenticationUrl));
    }

    public void setProxyUrl(String proxyUrl) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)21,  // UPDATE_PROXY_URL
                proxyUrl));
    }

    public void setLanguageCode(String languageCode) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)22,  // UPDATE_LANG_CODE
                languageCode));
    }

    /**
     * Id 23 carries the charset string alone for setCharset.
     */
    public void setCharset(String charSet) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)23,  // UPDATE_CHARSET
                charSet));
    }

    public void setServerUrl(String serverUrl) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)18,  // UPDATE_URL
                serverUrl));
    }

    /**
     * Id 19 boxes the mode, and dispatch unboxes it again for setLocaleMode.
     */
    public void setLocaleMode(int localeMode) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)19,  // UPDATE_LOCALE_MODE
                new Integer(localeMode)));
    }

    /**
     * Id 6 here means custom headers; in HttpQueueSink the same number closes a session.
     */
    public void setCustomHeaders(String headers) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)6,   // SET_CUSTOMHEADERS
                headers));
    }

    public void cancelRequest(int servletRequestId) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)7,   // CANCEL_REQUEST
                new Integer(servletRequestId)));
    }

    /**
     * Id 3 carries only the session id.
     */
    public void closeConnection(int sessionId) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)3,   // CLOSE_CONNECTION
                new Integer(sessionId)));
    }

    public void changeTos(int tos) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)8,   // CHANGE_TOS
                new Integer(tos)));
    }

    /**
     * Id 5 carries the header string; HttpQueueSink also happens to use 5 for the accept header.
     */
    public void setAcceptHeader(String header) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)5,   // SET_ACCEPTHEADER
                header));
    }

    /**
     * Id 1 stores all seven arguments in their own order. Null strings are kept, and
     * HttpTaskDispatcher passes them on unchanged.
     */
    public void sendRequest(HttpClientConnection request, int timeout, int retries, String auth, String phone, int maxForbidden, String authenticationUrl) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)1,   // SEND_REQUEST
                request,
                new Integer(timeout),
                new Integer(retries),
                auth,
                phone,
                new Integer(maxForbidden),
                authenticationUrl));
    }

    /**
     * Id 2 sends netId, delay, length and retries as Integers in that order, so renaming a
     * parameter changes nothing but reordering breaks dispatch.
     */
    public void updateServlet(
        int netId,
        int delay,
        int length,
        int retries,
        String[] names,
        String[] values)
    {
        // HeaderHolder copies both arrays and turns a null array into an empty one, so the
        // receiver never sees the caller's arrays or a null.
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)2,   // UPDATE_SERVLET
                new Integer(netId),
                new Integer(delay),
                new Integer(length),
                new Integer(retries),
                new HeaderHolder(names, values)));
    }

    /**
     * Id 4 stores the response first, followed by timeout, retries, auth and URL.
     */
    public void authenticate(HttpClientResponse response, int timeout, int retries, String auth, String authenticationUrl) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)4,   // AUTHENTICATE
                response,
                new Integer(timeout),
                new Integer(retries),
                auth,
                authenticationUrl));
    }

    /**
     * The second and third parameters are named replyCode and statusCode here, but status and
     * reason in the interface. Only their positions matter to dispatch.
     */
    public void updateCgi(int id, int replyCode, int statusCode) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)9,   //UPDATE_CGI
                new Integer(id),
                new Integer(replyCode),
                new Integer(statusCode)));
    }

    /**
     * Id 16 carries the boxed server mode.
     */
    public void changeServerMode(int serverMode) {
        getSink().sinkMessage(
            new ParameterizedMessage(
                family,
                this,
                (short)16,  //CHANGE_SERVER_MODE
                new Integer(serverMode)));
    }
}

/*
 * Turns messages of the HTTP task family back into HttpTaskInterface calls, the reverse of
 * HttpTaskProxy. sinkMessage passes each message, together with the stored interface, to the
 * static dispatch. dispatch drops messages from other families and unboxes the parameters by
 * position for each id. The ids and parameter layouts must match those HttpTaskProxy sends; a
 * mismatch shows up as a ClassCastException, or as a NullPointerException when a missing Integer
 * is unboxed.
 */
package cip.http;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
 * The dispatcher class used to invoke the messages on the Http client task.
 */
public final class HttpTaskDispatcher implements MessageSink {
    private final HttpTaskInterface taskInterface;

    public HttpTaskDispatcher(HttpTaskInterface taskInterface) {
        this.taskInterface = taskInterface;
    }

    public void sinkMessage(Message message) {
        dispatch(taskInterface, message);
    }

    public static void dispatch(HttpTaskInterface task, Message message) {
        // Only the family id is compared. Messages of both HttpRequestFamily and
        // HttpRequestFamilyAlt pass, since both report 1024.
        if (message.getFamily().getId() != HttpTaskInterface.family.getId())
            return;

        ParameterizedMessage msg = (ParameterizedMessage)message;
        switch (msg.getID()) {
            case 1:
                // Id 1 carries seven parameters in sendRequest's own argument order. Unlike in
                // HttpQueueSink, the last String is passed as is, null included.
                task.sendRequest(
                    (HttpClientConnection)msg.getParam1(),
                    ((Integer)msg.getParam2()).intValue(),
                    ((Integer)msg.getParam3()).intValue(),
                    (String)msg.getParam4(),
                    (String)msg.getParam5(),
                    ((Integer)msg.getParam6()).intValue(),
                    (String)msg.getParam7());
                break;
            case 2:
                // Id 2 reads both arrays from the HeaderHolder that HttpTaskProxy.updateServlet
                // built. That holder holds copies and never null arrays.
                task.updateServlet(
                    ((Integer)msg.getParam1()).intValue(),
                    ((Integer)msg.getParam2()).intValue(),
                    ((Integer)msg.getParam3()).intValue(),
                    ((Integer)msg.getParam4()).intValue(),
                    ((HeaderHolder)msg.getParam5()).names,
                    ((HeaderHolder)msg.getParam5()).values);
                break;
            case 3:
                task.closeConnection(((Integer)msg.getParam1()).intValue());
                break;
            case 4:
                // authenticate receives the response and then timeout, retries, auth and URL, in
                // the order HttpTaskProxy.authenticate stored them.
                task.authenticate(
                    (HttpClientResponse)msg.getParam1(),
                    ((Integer)msg.getParam2()).intValue(),
                    ((Integer)msg.getParam3()).intValue(),
                    (String)msg.getParam4(),
                    (String)msg.getParam5());
                break;
            case 5:
                task.setAcceptHeader((String)msg.getParam1());
                break;
            case 6:
                task.setCustomHeaders((String)msg.getParam1());
                break;
            case 7:
                task.cancelRequest(((Integer)msg.getParam1()).intValue());
                break;
            case 8:
                task.changeTos(((Integer)msg.getParam1()).intValue());
                break;
            case 9:
                // Id 9 passes the request id, then the status, then the reason.
                task.updateCgi(
                    ((Integer)msg.getParam1()).intValue(),
                    ((Integer)msg.getParam2()).intValue(),
                    ((Integer)msg.getParam3()).intValue());
                break;
            case 16:
                task.changeServerMode(((Integer)msg.getParam1()).intValue());
                break;
            case 18:
                task.setServerUrl((String)msg.getParam1());
                break;
            case 19:
                task.setLocaleMode(((Integer)msg.getParam1()).intValue());
                break;
            case 20:
                task.setAuthenticationUrl((String)msg.getParam1());
                break;
            case 21:
                task.setProxyUrl((String)msg.getParam1());
                break;
            case 22:
                task.setLanguageCode((String)msg.getParam1());
                break;
            case 23:
                task.setCharset((String)msg.getParam1());
                break;
            // Ids without a case, such as 10 to 15, only log a warning.
            default:
                HttpLogger.warn("Unrecognized IHttpTask type: " + msg.getID());
                break;
        }
    }
}

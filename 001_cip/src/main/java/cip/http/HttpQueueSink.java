/*
 * Runs HTTP task work through a queue. enqueue hands an HttpRequestMessage to a QueuedSink, which
 * is built with this object as its target, and sinkMessage switches on the message id. Each id
 * either calls the native task or calls back into the HttpTask. Each branch logs the id's name
 * with the current thread, then unboxes the parameters in the order the matching
 * HttpRequestMessage constructor stored them. Unknown ids are logged as warnings and dropped.
 */
package cip.http;

import cip.system.Message;
import cip.system.MessageSink;
import cip.system.QueuedSink;

class HttpQueueSink implements MessageSink {

    final HttpTask task;

    protected QueuedSink queue;

    HttpQueueSink(HttpTask task) {
        this.task = task;
        // The QueuedSink receives the task, the queue name and this sink as its target; the three
        // trailing settings are passed to it unchanged.
        queue = new QueuedSink(task, "HttpQueue", this, 5, 5, true);
    }

    public void sinkMessage(Message message) {
        // Any message that is not an HttpRequestMessage fails here with a ClassCastException.
        HttpRequestMessage msg = (HttpRequestMessage)message;
        if(msg.getID()==0){

            HttpLogger.trace("UPDATE_SERVLET_TYPE: " + Thread.currentThread());
            // Id 0 carries four Integers and a HeaderHolder, matching the HttpRequestMessage
            // constructor that takes names and values. The holder's copied arrays go to the native
            // side, and they are never null, at worst empty.
            NativeHttpTask.updateServletRequest(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue(),((Integer) msg.getParam3()).intValue(),((Integer)msg.getParam4()).intValue(), ((HeaderHolder)msg.getParam5()).names, ((HeaderHolder)msg.getParam5()).values);
        }
        else if(msg.getID()==1) {

            HttpLogger.trace("MAKE_REQUEST_TYPE: " + Thread.currentThread());
            // Id 1 carries a connection, two Integers, two Strings, an Integer and a String. An
            // empty seventh parameter reaches handleRequest as null, so callers pass "" to mean
            // none. A null seventh parameter throws NullPointerException at equals.
            task.handleRequest((HttpClientConnection) msg.getParam1(), ((Integer) msg.getParam2()).intValue(),
                ((Integer) msg.getParam3()).intValue(), (String) msg.getParam4(),
                (String) msg.getParam5(), ((Integer) msg.getParam6()).intValue(),
                ((String) msg.getParam7()).equals("") ? null : (String) msg.getParam7());
        }
        else if(msg.getID()==2) {

            HttpLogger.trace("AUTH_REQUEST_TYPE: " + Thread.currentThread());
            // The first parameter is passed uncast, so the native call receives whatever object
            // was stored there.
            NativeHttpTask.doAuthentication(msg.getParam1(),((Integer) msg.getParam2()).intValue(), ((Integer) msg.getParam3()).intValue(), (String) msg.getParam4(), (String) msg.getParam5());
        }
        else if(msg.getID()==4) {

            HttpLogger.trace("CUSTOM_HEADER_REQUEST_TYPE: " + Thread.currentThread());
            NativeHttpTask.setCustomHttpHeaders((String) msg.getParam1());
        }
        else if(msg.getID()==5) {

            HttpLogger.trace("ACCEPT_HEADER_REQUEST_TYPE: " + Thread.currentThread());

            NativeHttpTask.setAcceptHeader((String) msg.getParam1());
        }
        else if(msg.getID()==6) {

            HttpLogger.trace("CLOSE_CONNECTION_REQUEST_TYPE: " + Thread.currentThread());
            // Id 6 closes the session through the HttpTask itself rather than through a native
            // call.
            task.closeSession(((Integer) msg.getParam1()).intValue());
        }
        else if(msg.getID()==7) {

            HttpLogger.trace("CANCEL_REQUEST_TYPE: " + Thread.currentThread());
            NativeHttpTask.cancelRequestFromHttp(((Integer) msg.getParam1()).intValue());
        }
        else if(msg.getID()==8) {

            HttpLogger.trace("UPDATE_CGI_TYPE: " + Thread.currentThread());

                NativeHttpTask.updateCgiRequest(((Integer) msg.getParam1()).intValue(), ((Integer) msg.getParam2()).intValue(), ((Integer) msg.getParam3()).intValue());
        }
        else if(msg.getID()==9) {

            HttpLogger.trace("CHANGE_TOS_TYPE: " + Thread.currentThread());
            NativeHttpTask.changeTos(((Integer) msg.getParam1()).intValue());
        }
        else if(msg.getID()==10) {

            HttpLogger.trace("REQUEST_DONE_TYPE: " + Thread.currentThread());
            // Id 10 reads only the first parameter, the finished response, and hands it to the
            // task.
            task.handleResponse((HttpClientResponse)msg.getParam1());
        }
        else if(msg.getID()==12) {

            HttpLogger.trace("CHANGE_SERVER_MODE: " + Thread.currentThread());
            NativeHttpTask.changeHttpServerMode(((Integer)(msg.getParam1())).intValue());
        }
        else if(msg.getID()==11) {

            HttpLogger.trace("UPDATE_USER_LOCALE_CHARSET: " + Thread.currentThread());
            NativeHttpTask.updateUserLocaleCharSet((String)(msg.getParam1()));
        }
        else if(msg.getID()==16) {

            HttpLogger.trace("UPDATE_MAC_ID: " + Thread.currentThread());
            NativeHttpTask.updateMacId((String)(msg.getParam1()));
        }
        else if(msg.getID()==13) {

            HttpLogger.trace("UPDATE_AUTH_URL: " + Thread.currentThread());
            NativeHttpTask.updateAuthenticationURL((String)(msg.getParam1()));
        }
        else if(msg.getID()==14) {

            HttpLogger.trace("UPDATE_PROXY_URL: " +msg.getParam1()+ " " + Thread.currentThread());
            NativeHttpTask.updateProxyServerURL((String)(msg.getParam1()));

        }
        else if(msg.getID()==15) {

            HttpLogger.trace("UPDATE_LANG_CODE: " + Thread.currentThread());
            NativeHttpTask.updateUserLocaleLangCode((String)(msg.getParam1()));
        } else if(msg.getID()==17) {
            HttpLogger.trace("ON_FULLY_REGISTERED: " + Thread.currentThread());
            NativeHttpTask.onFullyRegistered();
        } else {
            // Ids with no branch, such as 3, end up here and are only logged.
            HttpLogger.warn("Unrecognized HttpTask type: " + msg.getID());
        }
    }

    protected void enqueue(HttpRequestMessage message) {
        // The message is only queued here; sinkMessage runs when the queue delivers it.
        queue.sinkMessage(message);
    }
}

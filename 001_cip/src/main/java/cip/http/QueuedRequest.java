/*
 * Holds one pending call to HttpClientConnection.request. The connection keeps at most one and
 * overwrites url, flags and listener in place, which is why they are not final.
 */
package cip.http;

class QueuedRequest {

String url;

int flags;

HttpResponseProxy listener;

final HttpClientConnection connection;



QueuedRequest(final HttpClientConnection connection2, String url2, int flags2, HttpResponseProxy listener2) {

        connection = connection2;

        url = url2;

        flags = flags2;

        listener = listener2;



}

}

package cip.http;

final class RequestTimer {

    int state;
    long startTime = 0;
    HttpConnection requestor;
    HttpClientConnection connection;


    /**
     * A timer starts in state 1, stamped with the current time.
     */
    public RequestTimer(HttpConnection requestor, HttpClientConnection p) {
        this.requestor = requestor;
        this.connection = p;
        this.state = 1;
        this.refresh();
    }

    public void refresh() {
        startTime = System.currentTimeMillis();
    }


    /**
     * The state becomes 2 before the request is cancelled and the requestor is told, through
     * onRequest, to close its connection.
     */
    public void cancel() {
        this.state = 2;
        this.connection.cancel();
        this.requestor.onRequest();
    }
}

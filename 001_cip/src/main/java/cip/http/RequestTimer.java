package cip.http;

final class RequestTimer {

    int state;
    long lastTouched = 0;
    RequestHandle handle;
    RequestData request;


    /**
     * A timer starts in state 1, stamped with the current time.
     */
    public RequestTimer(RequestHandle handle, RequestData p) {
        this.handle = handle;
        this.request = p;
        this.state = 1;
        this.refresh();
    }

    public void refresh() {
        lastTouched = System.currentTimeMillis();
    }


    /**
     * The state becomes 2 before the request is aborted and the handle closed.
     */
    public void cancel() {
        this.state = 2;
        this.request.abort();
        this.handle.close();
    }
}

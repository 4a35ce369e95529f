/*
 * Callbacks for HTTP results. HttpResponseProxy turns them into messages of the shared family, and
 * HttpResponseDispatcher turns those messages back into calls.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface HttpResponseInterface extends SystemListener {
    MessageFamily family = new HttpResponseFamily();

    public void onStatus(int status);
    public void onResponse(HttpClientResponse response);
    public void onError(HttpClientResponse response);
    public void onFullyRegistered();
}

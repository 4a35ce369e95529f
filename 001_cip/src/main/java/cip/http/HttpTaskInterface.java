/*
 * Operations on the HTTP task. HttpTaskProxy sends each one as a numbered message, and
 * HttpTaskDispatcher carries it out on whatever implementation it is given. The shared family
 * constant is an HttpRequestFamilyAlt with id 1024. cancelRequest, updateCgi and updateServlet
 * refer to requests by int id.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface HttpTaskInterface extends SystemListener {
    MessageFamily family = new HttpRequestFamilyAlt();

    public void setServerUrl(String serverUrl);
    public void setLocaleMode(int localeMode);
    public void setAuthenticationUrl(String authenticationUrl);
    public void setProxyUrl(String proxyUrl);
    public void setLanguageCode(String languageCode);
    public void setAcceptHeader(String headers);
    public void setCharset(String charset);
    public void setCustomHeaders(String headers);
    public void cancelRequest(int servletRequestId);
    /**
     * Closes the client session of that id and frees its slot.
     */
    public void closeConnection(int sessionId);
    public void changeTos(int tos);
    public void changeServerMode(int serverMode);
    /**
     * FileResponseWriter calls this with 0 and 3 when its file could not be written, and
     * HttpRequest.abort calls it with 0 and 6.
     */
    public void updateCgi(int requestId, int statusCode, int reason);
    public void authenticate(HttpClientResponse request, int timeout, int retries, String auth, String url);
    /**
     * HttpRequest.send passes its timeout in the length position. For example, a default request
     * sends its id, delay 0, 6 and retries 0.
     */
    public void updateServlet(int net_id, int delay, int length, int retries, String[] fieldNames, String[] fieldValues);
    public void sendRequest(HttpClientConnection request, int timeout, int retries, String auth, String phone, int maxForbidden, String authenticationUrl);
}

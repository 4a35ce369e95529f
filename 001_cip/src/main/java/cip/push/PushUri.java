/*
 * Binds a URI string to the UriListener that serves it and registers itself with Launcher on
 * construction. allowed, true by default, lets PushThread fetch it even when the message itself
 * lacks permission. Both fetch methods call the bound listener directly.
 */
package cip.push;

public final class PushUri {

	private final UriListenerBinding listener = new UriListenerBinding();
	private final String uri;
	final boolean allowed;
	
	public PushUri(UriListener listener, String uri) {
		this(listener, uri, true);
	}

	public PushUri(UriListener t, String uri, boolean allowed)	{
		listener.addListener(t, UriListener.class);
		Launcher.register(uri, this);
		this.uri = uri;
		this.allowed = allowed;		
	}

	void fetchWithPriority(PushRequest response, String uri, int priority) {
		listener.target.handleUriWithPriority(uri, priority, response);		
	}

	void fetch(PushRequest response, String uri) {
		listener.target.handleUri(uri, response);		
	}

	public void unregister() {
		Launcher.unregister(this);
	}

	String getUri() {
		return uri;
	}

}

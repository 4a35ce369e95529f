/*
 * Fetches a URI and reports its result into the given PushRequest; PushThread uses the priority
 * form for http URIs.
 */
package cip.push;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface UriListener extends SystemListener {
    public static final MessageFamily family = new UriFamily();
	public void handleUri(String uri, PushRequest response);	
	public void handleUriWithPriority(String uri, int priority, PushRequest response);
}

/*
 * Holds a single UriListener: adding replaces it, and removing clears it whatever arguments are
 * passed.
 */
package cip.push;

import cip.system.SystemListener;

class UriListenerBinding implements ListenerBinding {

	protected UriListener target;
	
	public void addListener(SystemListener l, Class family) {
		target = (UriListener) l;
	}

	public void removeListener(SystemListener l, Class family) {
		target = null;
	}

}

/*
 * Receives the lifecycle and platform requests that the MIDlet's message-queue endpoint
 * dispatches, and passes each one to the matching package-private implementation method on the
 * owning MIDlet.
 */
package javax.microedition.midlet;

import cip.midp.midlet.CallInListener;

class CallInListenerImpl implements CallInListener {

	final MIDlet midlet;

	CallInListenerImpl (MIDlet mid) {
		this.midlet = mid;
	}

	@Override
	public void destroyApp () {
	    midlet.notifyDestroyedImpl ();
	}

	@Override
	public void pauseApp () {
	    midlet.notifyPausedImpl ();
	}

	@Override
	public void startApp () {
	    midlet.resumeRequestImpl ();
	}

	@Override
	public void platformRequest (String url) {
	    midlet.platformRequestImpl (url);
	}
}

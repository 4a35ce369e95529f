/*
 * Pairs a media ring request with its priority. The cancel method resets the request, if there is
 * one, and clears the arbitrator's active request when that refers to the same request object.
 */
package cip.callagent;

import cip.mmgr.MediaRingerRequest;

final class RingerRequestEntry {
	int priority;
	/** The line whose ring this entry queues. */
	int line;
	MediaRingerRequest request;
	final RingerArbitrator agent;
	
	RingerRequestEntry(RingerArbitrator arbitrator) {
		this.agent = arbitrator;
	}
	
	public void cancel() {
		if (this.request != null) {
			this.request.onReset();
		}
		if ((this.agent.activeRequest != null) && (this.agent.activeRequest.request == this.request)) {
			this.agent.activeRequest = null;
		}
	}
}

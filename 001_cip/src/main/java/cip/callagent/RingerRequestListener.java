/*
 * Handles the end of a media ring request for the arbitrator. Unless an update is pending, it
 * notifies listeners, records pending rings, clears the active request if it wraps this request,
 * and asks the call agent for its feature.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.mmgr.IMediaRingerRequestListener;
import cip.mmgr.MediaRingerRequest;

class RingerRequestListener implements IMediaRingerRequestListener {
	final RingerArbitrator agent;
	
	RingerRequestListener(RingerArbitrator arbitrator) {
		this.agent = arbitrator;
	}
	
	@Override
	public void requestCompleted(MediaRingerRequest request) {
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug(toString(), " ringerCompleted ", "thread=" + Thread.currentThread());
		// A pending update absorbs exactly one completion: that completion only clears the flag
		// and skips the normal bookkeeping.
		if (!this.agent.updatePending) {
			this.agent.notifyListeners(false, request.timeout + 1);
			this.agent.pendingRings(request.timeout);
			// The request is compared by identity, so only the entry wrapping this exact request
			// object is cleared.
			if ((this.agent.activeRequest != null) && (this.agent.activeRequest.request == request)) {
				this.agent.activeRequest = null;
			}
			this.agent.callAgent.getFeature();
		} else {
			this.agent.updatePending = false;
		}
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug(this.toString(), "ringerCompleted", "finished");
	}
}

/*
 * Reacts to grants and revocations of the arbitrator's ringer reservation, and ignores denials and
 * releases. A grant simply restarts ringing through the arbitrator. A revocation takes the request
 * queue's lock and stops the head entry if it is ringing. After the lock is released, it cancels
 * the reservation and calls kickStartRing. Events for any other reservation produce only debug log
 * lines.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;

class RingerResourceListener implements ConnectionListener {
	final RingerArbitrator agent;
	
	RingerResourceListener(RingerArbitrator arbitrator) {
		this.agent = arbitrator;
	}
	
	@Override
	public void cancelled(Reservation reservation, Resource2 resource) {
	}

	@Override
	public void released(Reservation reservation, Resource2 resource) {
	}

	@Override
	public void reserved(Reservation reservation, Resource2 resource) {
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationGranted", "enter");
		// Reservations are compared with equals, so only the arbitrator's own ringer reservation
		// can restart ringing.
		if (reservation.equals(this.agent.ringerReservation)) {
			this.agent.kickStartRing();
		}
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationGranted", "return");
	}

	@Override
	public void activeChanged(Reservation reservation, Resource2 resource, boolean gracefully) {
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter");
		if (reservation.equals(this.agent.ringerReservation)) {
			if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "before enter synchronized");
			// Locking the queue keeps this read and stop consistent with other code that
			// synchronizes on the same queue.
			synchronized (this.agent.requestQueue) {
				if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter synchronized");
				RingerRequestEntry ringRequest = (RingerRequestEntry) this.agent.requestQueue.peek();
				if (ringRequest != null) {
					if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) CallAgentLog.messageLogger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "ringRequest != null");
					if (ringRequest.request.ringing) {
						ringRequest.request.stop();
					}
				}
			}
			// Cancel and restart happen outside the lock, and they run whether or not a head entry
			// was found or was ringing.
			this.agent.ringerReservation.cancel();
			this.agent.kickStartRing();
		}
		if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
			CallAgentLog.messageLogger.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return synchronized");
			CallAgentLog.messageLogger.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return");
		}
	}
}

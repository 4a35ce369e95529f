/*
 * Clears the ehook ringing state when its timer fires, and pushes audio status only if that
 * changed the computed status flags.
 */
package cip.sidecar;

import cip.system.Timer2;
import cip.system.TimerListener;

class SidecarTimerListener implements TimerListener {
	final Sidecar sidecar;

	SidecarTimerListener(Sidecar sidecar) {
		this.sidecar = sidecar;
	}

	@Override
	public final void timerFired(Timer2 timer) {
		// Flags are sampled before and after clearing, so a result that does not change sends
		// nothing.
		int oldStatus = sidecar.computeStatusFlags();
		sidecar.ehookRingTimer = null;
		sidecar.ehookRinging = false;
		int newStatus = sidecar.computeStatusFlags();
		if (oldStatus != newStatus) {
			sidecar.pushAudioStatus();
		}
	}

	@Override
	public final void timerCanceled(Timer2 timer) {
		// A cancel only drops the timer reference; ehookRinging is left as it was.
		sidecar.ehookRingTimer = null;
	}

}

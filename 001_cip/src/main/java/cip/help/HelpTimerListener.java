package cip.help;

import cip.system.Timer2;
import cip.system.TimerListener;

/**
 * Listens to help timer 
 */
class HelpTimerListener implements TimerListener {
	final HelpManager manager;
	/**
	 * Simple constructor
	 * @param infoManager - help manager to notify
	 */
	HelpTimerListener(HelpManager infoManager){
		this.manager = infoManager;
	}
	
	/**
	 * When timer elapses ends the information hint
	 * @param expires - timer
	 */
	@Override
	public void timerFired(Timer2 expires) {
		// Expiry of the 5 s info timer ends the hint; cancellation, as in hideInformation, does
		// nothing.
		manager.hideInformation();
	}
	
	@Override
	public void timerCanceled(Timer2 timer) {
		// nothing to do
	}
}

/*
 * Routes each fired timer to the matching XsiOverview handler by comparing it with the overview's
 * four timer fields; a timer matching none of them is ignored.
 */
package cip.service;

import cip.system.Timer2;

/**
 *  Forwards timer events to its XsiOverview.
 */
final class TimerListener implements cip.system.TimerListener
{
	final XsiOverview owner;

	TimerListener(XsiOverview owner) { this.owner = owner; }

	@Override
	public void timerFired(Timer2 timer)
	{
		// Holding the owner's lock keeps those fields stable during the comparison and serializes
		// each handler with the overview's request and model callbacks, which take the same lock.
		synchronized(owner.lock)
		{
			if (timer.equals(owner.requestFocusTimer))
			{
			    owner.onRequestFocusTimer();
			}
			else if (timer.equals(owner.releaseFocusTimer))
			{
			    owner.onReleaseFocusTimer();
			}
			else if (timer.equals(owner.minimizeTimer))
			{
			    owner.onMinimizeTimer();
			}
			else if (timer.equals(owner.closeTimer))
			{
			    owner.onCloseTimer();
			}
		}
	}

	@Override
	public void timerCanceled(Timer2 timer) {}
}

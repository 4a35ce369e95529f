/*
 * Watches key presses for registered character sequences and calls each sequence's TextListener
 * when that sequence is typed. onStatusUpdate feeds every pressed key to every KeySequenceMatcher,
 * clearing all progress when more than 2000 ms have passed since the previous press. If a key
 * completes one sequence while others are still partial, firing is deferred through a Timer so
 * that a longer sequence can still win. timerFired then fires whatever is complete and resets all
 * matchers.
 */
package cip.input.userio;

import cip.pool.ObjectCollection;
import cip.pool.ObjectQueue;
import cip.pool.PropertyList;
import cip.app.AppManager;
import cip.app.TextListener;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.SystemListener;
import cip.system.Timer2;
import cip.system.TimerListener;

final class KeySequenceHandler
	implements AppManager, StatusListener, InterfaceProvider, TimerListener
{
	final InputManager inputManager;
	private final ObjectCollection sequences;
	private boolean enabled;
	private long lastKeyTime;
	private QueueHandle timerHandle;
	private Timer2 pendingTimer;


	KeySequenceHandler(InputManager inputManager)
	{
		this.inputManager = inputManager;

		sequences = new PropertyList();
		enabled = true;
	}

	void onSessionStart()
	{
	}

	/**
	 * Drops every matcher and hands the timer handle back to the queue manager.
	 */
	void clearSequences()
	{
		sequences.clear();

		if (timerHandle != null)
		{
			inputManager.getQueueManager().releaseEndpoint(timerHandle);
			timerHandle = null;
			pendingTimer = null;
		}
	}

	@Override
	public SystemListener getInterface(Class iFace)
	{
		return this;
	}

	@Override
	public void addListener(String sequence,TextListener callback)
	{
		// Duplicates are allowed; each matcher keeps its own progress.
		sequences.add(new KeySequenceMatcher(sequence,callback));
	}

	@Override
	public void removeListener(String sequence,TextListener callback)
	{
		// Removes every matcher whose callback and sequence both match, so duplicate registrations
		// go in one call.
		for (ObjectQueue q=sequences.iterator(); q.hasNext();)
		{
			KeySequenceMatcher matcher = (KeySequenceMatcher)q.next();

			if (matcher.callback.equals(callback) &&
			    matcher.sequence.equals(sequence))
			{
				sequences.remove(matcher);
			}
		}
	}

	@Override
	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void onStatusUpdate(KeyAction keyevt,KeypadKey key)
	{
		// A new key event ends any wait for a longer sequence before the key is processed.
		if ((pendingTimer != null) && pendingTimer.isRunning())
		{
			pendingTimer.cancel();
		}

		if (enabled && (keyevt == KeyAction.KEY_PRESSED))
		{
			long now = System.currentTimeMillis();

			// lastKeyTime starts at 0, so the very first press always resets all matchers.
			if ((now - lastKeyTime) > 2000)
			{
				// it's been a while since the last key has been entered,
				// so we need to clear the sequence:
				resetSequences();
			}

			processKey(key);

			lastKeyTime = now;
		}
	}

	private void resetSequences()
	{
		for (ObjectQueue q=sequences.iterator(); q.hasNext();)
		{
			KeySequenceMatcher matcher = (KeySequenceMatcher)q.next();

			matcher.reset();
		}
	}

	private void processKey(KeypadKey key)
	{
		int partialMatches = 0;
		int exactMatches = 0;

		for (ObjectQueue q=sequences.iterator(); q.hasNext();)
		{
			KeySequenceMatcher seq = (KeySequenceMatcher)q.next();
			int matchState = seq.advance(key);

			if (matchState == 1)
			{
				partialMatches++;
			}

			if (matchState == 2)
			{
				exactMatches++;
			}
		}

		// Example with "12" and "123": after 1 and 2, "12" is exact and "123" is partial, so the
		// timer waits. A 3 arriving before the timer fires resets "12" inside advance and
		// completes "123" alone, which then fires at once.
		if (exactMatches > 0)
		{
			if (partialMatches > 0)
			{
				armTimer();
			}
			else
			{
				fireMatched();
			}
		}
	}

	private void fireMatched()
	{
		for (ObjectQueue q=sequences.iterator(); q.hasNext();)
		{
			KeySequenceMatcher seq = (KeySequenceMatcher)q.next();

			seq.fire();
		}
	}

	private void armTimer()
	{
		// The handle is created once and reused. If it cannot be created, nothing is scheduled and
		// the exact match is not fired here.
		if (timerHandle == null)
		{
			timerHandle = (QueueHandle)inputManager.getQueueManager().createEndpoint(new ManagerListener(this),TimerListener.family);

			if (timerHandle == null)
			{
				return;
			}
		}

		if (pendingTimer == null)
		{
			pendingTimer = new Timer2(timerHandle,1500L,1,null);
		}
		else
		{
			pendingTimer.reschedule(1500L);
		}
	}

	@Override
	public void timerFired(Timer2 timer)
	{
		if (enabled)
		{
			fireMatched();
		}

		// Runs even when disabled, so no partial progress survives past the wait.
		resetSequences();
	}

	@Override
	public void timerCanceled(Timer2 timer)
	{
	}
}

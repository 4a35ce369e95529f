/*
 * Timer task, scheduled half a second after a MIDlet is destroyed, that runs garbage collection
 * three times and logs through a weak reference whether the MIDlet object has been collected.
 */
package cip.midp.midlet;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * TimerTask for GC and finalization checking.
 */

final class MidletDestroyWatcher extends TimerTask
{

	final WeakReference midletRef;
	final String midletName;



	MidletDestroyWatcher(final WeakReference midletRef, final String midletName)
	{
		super();
		this.midletRef = midletRef;
		this.midletName = midletName;
	}


	@Override
	public void run()
	{
		// Holding the MIDlet list lock blocks destroyMidlet and startMidlet from changing the list
		// for the roughly 300 ms these passes take.
		synchronized(ErrorLogger.midlets)
		{
			boolean isDereferenced = false;
			for(int i = 0; i < 3; i++)
			{
				System.gc();
				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException irt)
				{
					;
				}
				// The flag keeps the dereferenced notice to one line across the three passes.
				if((midletRef.get() == null) && !isDereferenced)
				{
					isDereferenced = true;
					LogHolder.debugLog.notice("MIDletManager", "midletDestroyed", "MIDlet was dereferenced: " + midletName);
				}
				LogHolder.debugLog.notice("MIDletManager", "midletDestroyed", "Calling GC and finalizing: " + midletName + " (" + i + ")");
			}
			// A reference still live after the last pass is logged as an error.
			if(midletRef.get() != null)
			{
				LogHolder.debugLog.error("MIDletManager", "midletDestroyed", "MIDlet failed to dereference: " + midletName);
			}
		}
	}
}

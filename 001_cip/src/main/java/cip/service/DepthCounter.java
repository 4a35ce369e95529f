/*
 * Tracks a nesting depth from 1 up to a cap of 10 for each retainer id, and registers each counter
 * in a shared static table so getInstance can find it by that id. enter raises the depth until the
 * cap; after that, each further enter asks the session to drop its oldest entry instead. exit
 * lowers the depth but never below 1. The remaining methods pass model events to the session, so
 * setSession must be called first.
 */
package cip.service;

import cip.comp.ComponentModel;
import cip.logger.LogLevel;

import java.util.Hashtable;

class DepthCounter
{
	private static int maxDepth = 10;
	private int depth = 1;
	private XsiOverview session;
	private static Hashtable instances = new Hashtable();

	DepthCounter(final int retainer)
	{
		instances.put(new Integer(retainer), this);
	}

	static DepthCounter getInstance(final int retainer)
	{
		return (DepthCounter) instances.get(new Integer(retainer));
	}

	void enter()
	{
		// The lock is the class object, so enter, exit and reset on every counter share one lock
		// even though each counter has its own depth.
		synchronized(DepthCounter.class)
		{
			if(depth == maxDepth)
			{
				if(ServiceLog.isLoggable(LogLevel.DEBUG))
					ServiceLog.auxLogger.debug(this.getClass().getName(), "?", "Reached max depth");
				session.removeOldest();
			}
			else
				depth++;
		}
	}

	void exit()
	{
		synchronized(DepthCounter.class)
		{
			if(depth > 1)
				depth--;
		}
	}

	void setSession(XsiOverview session)
	{
		this.session = session;
	}

	void reset()
	{
		synchronized(DepthCounter.class)
		{
			depth = 1;
		}
	}
	
	void finish()
	{
		session.recordActivity();
	}
	
	void addHandler(ComponentModel event)
	{
		session.onModelActivated(event);
	}
	
	void removeHandler(ComponentModel event)
	{
		session.onModelDeactivated(event);
	}
	
	void addListener(ComponentModel event)
	{
		session.resetTimers(event);
	}
	
	void removeListener(ComponentModel event)
	{
		session.onModelFocused(event);
	}
	
	void dispatch(ComponentModel event)
	{
		session.onChildUpdated(event);
	}
}

package cip.comp;

/**
 * Owner of widgets: the queue manager the widgets create their timers and alerts on, null when
 * there is none.
 */
public interface QueueOwner
{
	cip.system.QueueManager getQueueManager();
}

package cip.appstatus;

import cip.system.ComponentStatus;
import cip.system.QueueKey;

/**
 * Clears the shown status document when the system status changes.
 *
 */
class AppStatusListener
    implements QueueKey
{
	/**
	 * Shares the application's document and controller fields.
	 */
	final AppStatus owner;

	AppStatusListener(
		AppStatus owner
	)
	{
    	this.owner = owner;
	}

	/**
	 * Hides the view only while a document is shown, so repeated changes do nothing.
	 */
	public void statusChanged(ComponentStatus status)
    {
		if (this.owner.document!=null) {
			this.owner.document = null;
			this.owner.controller.hide(true, null);
		}
	}
}

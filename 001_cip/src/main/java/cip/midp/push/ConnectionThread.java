package cip.midp.push;

import cip.pool.Condition;

/**
 * This class creates a listener-thread for catching requests to open new connections.
 */

public abstract class ConnectionThread extends Thread {

	protected final ConnectionEntry entry;
	protected final Condition condition;
	/**
	 * The entry's suffix, used as the sender address pattern.
	 */
	protected final String filter;

	public ConnectionThread(final String name, final ConnectionEntry entry, final Condition condition, final String filter) {
		super( name );
		this.entry = entry;
		// Subclasses must signal this when they finish, because ConnectionEntry.cancel waits on it
		// with no timeout.
		this.condition = condition;
		this.filter = filter;
	}

}

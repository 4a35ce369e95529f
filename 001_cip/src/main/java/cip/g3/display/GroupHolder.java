/*
 * Resource2 wrapper around an optional Container whose enabled state mirrors whether a container
 * is held.
 */
package cip.g3.display;

import cip.system.Resource2;

/**
 * A resource holding a Container; it is enabled while a container is set.
 */
public class GroupHolder extends Resource2 {
	private Container group;

	/**
	 * Constructs a new GroupHolder with name and group.
	 */
	public GroupHolder(String name, Container group) {
		// The initial enabled state given to Resource2 matches the one setGroup sets right after.
		super(name, group != null);
		setGroup(group);
	}

	public Container getGroup() {
		return group;
	}

	public void setGroup(Container group) {
		this.group = group;
		setEnabled(group != null);
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected void onDeactivated() {
	}
}

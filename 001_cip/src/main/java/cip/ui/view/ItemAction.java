/*
 * Wraps a named resource with a listener: dispatch reports it acquired with a descriptor, and
 * submit reports it released. The listener must be non-null.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.system.Resource2;
import cip.system.ResourceListener;

public class ItemAction extends Resource2 {
	private ResourceListener handler;

	public ItemAction(String name, boolean state, ResourceListener handler) {
		super(name, state);
		this.handler = handler;
	}

	public void dispatch(AppDescriptor descriptor) {
		handler.onAcquired(descriptor, this);
	}

	public void submit() {
		handler.onReleased(this);
	}
}

/*
 * Gives every factory a display name made of the subclass's getDisplayName plus a running count,
 * e.g. "List-3" for the third factory created; by default a factory is writable and accepts no
 * data.
 */
package cip.ui.view;

/**
 * Base for factories that create views; each instance gets a display name
 * numbered in creation order.
 */
public abstract class ViewFactory extends cip.comp.ComponentFactory {
	private static int instanceCount = 0;
	protected final String displayName;

	protected abstract String getDisplayName();
	
	protected ViewFactory() {
		synchronized (ViewFactory.class) {
			// getDisplayName runs before subclass fields are initialized; the class lock keeps the
			// counter unique across threads.
			displayName = getDisplayName() + "-" + ++instanceCount;
		}
	}
	
	public boolean isReadOnly() {
		return false;
	}

	public boolean accepts(Object data) {
		return false;
	}

	public abstract cip.comp.ValueComponent createView(cip.comp.DataProvider parent,
			cip.app.AppEvent data);

}

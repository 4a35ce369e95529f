/*
 * Root component view that copies the application proxy's foreground state into its model and
 * sends the application to the background. exit dispatches events only when in the foreground and
 * collectEvents returns true, then finishes the application and marks the view closed.
 */
package cip.ui.view;

public class AppView extends cip.comp.ComponentView {

	public AppView(cip.comp.ComponentBinding parent) {
		super(parent);
	}

	/**
	 * Pass the application's foreground state to the model
	 */
	@Override
	protected void onForeground() {
		model.setForeground(getApplicationProxy().isForeground());
	}

	/**
	 * Move the application to the background. The root page that leaves the front while its
	 * application is active and has the focus (for a page the application opens over it) leaves
	 * the application in front, so the focus does not pass to another application and back.
	 */
	@Override
	protected void onBackground() {
		if (!isForeground() || !getApplicationProxy().isActive())
			getApplicationProxy().minimize();
	}

	/**
	 * Dispatch the model's pending events while in the foreground, then
	 * finish the application
	 */
	public void exit() {
		if (isForeground()) {
			model.onDeactivate();
		}
		getApplicationProxy().close();
		open = false;
	}

	@Override
	public boolean isRetained() {
		return true;
	}

	@Override
	public boolean isForeground() {
		return getApplicationProxy().isForeground();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onInitialize() {
	}
}

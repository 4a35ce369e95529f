/*
 * Retained model view that keeps its children on disposal; coming to the foreground refreshes the
 * model before the superclass runs, and sendPush sends the model a PushRequest built from the
 * address and session.
 */
package cip.ui.view;

public class PushScreen extends cip.comp.ComponentView {

	public PushScreen(cip.comp.ComponentBinding parent) {
		super(parent);
		setDisposeAll(false);
	}

	@Override
	protected final void onInitialize() {
	}

	@Override
	public void onRefresh() {
	}
	
	@Override
	protected void onForeground() {
		model.refresh();
		super.onForeground();
	}

	public void sendPush(String address, cip.push.PushRequest sync) {
		notifyModel(4194304, new cip.service.PushTarget(address, sync));
	}

	@Override
	protected boolean isRetained() {
		return true;
	}
}

/*
 * Retained model view that keeps its children on disposal; coming to the foreground refreshes the
 * model before the superclass runs, and sendPush sends the model a PushRequest built from the
 * address and session.
 */
package cip.ui.view;

public class PushScreen extends cip.comp.ModelView {

	public PushScreen(cip.comp.Parent parent) {
		super(parent);
		setDisposeAll(false);
	}

	@Override
	protected final void onInitialize() {
	}

	@Override
	protected void onRefresh() {
	}
	
	@Override
	protected void onForeground() {
		model.refresh();
		super.onForeground();
	}

	public void sendPush(String address, cip.push.PushSession sync) {
		notifyModel(4194304,
				new cip.push.PushRequest(
						address, sync));
	}

	@Override
	protected boolean isRetained() {
		return true;
	}
}

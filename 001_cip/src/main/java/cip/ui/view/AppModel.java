/*
 * Group that owns one page source and the page built from it. onResume builds the page, adds it as
 * a child if absent and, when auto-open is on, opens itself and the page; onPause closes and
 * removes the page and clears the source's component. The attached flag records which of these ran
 * last, so setSource rebuilds the page at once while attached. The group closes when a result
 * arrives and no child remains.
 */
package cip.ui.view;

public class AppModel extends cip.comp.ComponentModel {

	protected AppRequest source;
	public cip.comp.ComponentLink currentPage;
	private boolean attached = false;
	private boolean autoOpen = true; // the default

	public AppModel(AppRequest source) {
		super("Overview");
		setSource(source);
	}

	public AppModel(AppRequest source, boolean autoOpen) {
		this(source);
		this.autoOpen = autoOpen;
	}

	public void setAutoOpen(boolean androidSupport) {
		this.autoOpen = androidSupport;
	}

	/**
	 * Determine whether this model opens itself and its source page when the
	 * page is attached.
	 * 
	 * @return
	 */
	boolean isAutoOpen() {
		return autoOpen;
	}

	/**
	 * Set a new app source; an attached page is rebuilt from it.
	 * 
	 * @param source
	 */
	public void setSource(AppRequest source) {
		// The old page is closed and the old source disposed before the swap; while attached the
		// old page is removed and onResume builds one from the new source.
		if (currentPage != null) {
			currentPage.close();
		}
		if (this.source != null) {
			this.source.dispose();
		}
		this.source = source;

		if (attached) {
			removeChild(currentPage);
			onResume();
		}
	}

	/**
	 * Close when no child remains.
	 */
	@Override
	public void onResult(int eventNumber, Object source, Object data) {
		if (!hasChildren()) {
			closeMe();
		}
	}

	@Override
	protected void handleEvent(cip.app.AppEvent event, int key) {
	}

	@Override
	public void onCancel(int eventNumber, Object source, Object data) {
	}

	@Override
	protected void setupView() {
	}

	@Override
	protected void onDestroy() {
		if (source != null)
			source.dispose();
		if (currentPage != null)
			currentPage.close();
	}

	@Override
	public void onPause() {
		// Cleared first, so a setSource during the pause does not rebuild the page.
		attached = false;
		super.onPause();
		if (currentPage != null) {
			currentPage.close();
			removeChild(currentPage);
			currentPage = null;
		}
		if (source != null) {
			source.clearComponent();
		}
		removeAllChildren();
	}

	@Override
	public void onResume() {
		attached = true;
		// The source must be non-null here.
		currentPage = source.createComponent(getApplicationProxy());
		if (getChild(currentPage.getId()) == null) {
			addChild(currentPage);
		}
		if (autoOpen) {
			openMe();
			openChild(currentPage.getId());
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * Shows the page of the request: it becomes the source, and an attached model builds the page
	 * at once.
	 */
	public void open(AppRequest request) {
		setSource(request);
	}

	/**
	 * Activates the model (its page opens when it auto-opens) or deactivates it.
	 */
	public void setActive(boolean active) {
		if (active)
			onActivate();
		else
			onDeactivate();
	}
}

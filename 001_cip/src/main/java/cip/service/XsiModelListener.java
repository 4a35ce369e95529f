/*
 * Connects a service page (XsiModel) with the response it shows: a response reaches its page
 * through it, and a response that loads a new object hands the page over to the response made
 * for that object.
 */
package cip.service;

final class XsiModelListener {
	final XsiModel page;

	XsiModelListener(XsiModel page) {
		this.page = page;
	}

	/**
	 * The new response takes over the page and shows its object; the parent page learns the
	 * app id of what its child now shows.
	 */
	void setResponse(XsiResponseBase next) {
		XsiResponseBase old = page.responseBase;
		if (old != null && old != next) {
			old.unload();
		}
		page.responseBase = next;
		next.setListener(this);
		next.load();
		// the page shows the new object: the application comes to the front if it is not there
		page.resetIfNeeded();
		if (page.getParent() instanceof XsiModel) {
			((XsiModel) page.getParent()).onChildUpdated(0, page, null);
		}
	}
}

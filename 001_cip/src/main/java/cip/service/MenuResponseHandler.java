/*
 * Menu callbacks for a service response: activation by index, focus and highlighting by key, and
 * soft keys.
 */
package cip.service;

import cip.app.AppEvent;

interface MenuResponseHandler {

	void activate(int itemIndex);
	void reset(String key);
	void notifyChanged();
	void clearHighlight();
	void highlight(String key);
	void onFocus(String key);
	boolean handleSoftKey(AppEvent e, int command);
}

/*
 * A ring tone item that forwards stop requests to its host and receives the host's feature events
 * only while it is active.
 */
package cip.setg;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.ui.view.GraphicTextItem;

class RingToneFeature extends GraphicTextItem {
	public RingToneFeature(String name, DataProvider proxy, AppEvent presenter) {
		super(name, proxy, presenter);
	}

	public void stopPlayback() {
		listener.onClose();
	}
	
	@Override
	public void onActivate() {
		listener.receiveFeatureEvents(true);
	}
	@Override
	public void onDeactivate() {
		listener.receiveFeatureEvents(false);	
	}
}

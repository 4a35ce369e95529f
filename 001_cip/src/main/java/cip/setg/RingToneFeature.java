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

	@Override
	public void stopPlayback() {
		host.stop();
	}
	
	@Override
	public void onActivate() {
		host.receiveFeatureEvents(true);
	}
	@Override
	public void onDeactivate() {
		host.receiveFeatureEvents(false);	
	}
}

package javax.microedition.lcdui;

import cip.midp.ui.LifecycleControl;

/**
 * Applies the custom item calls received through the proxy: start is invalidate and stop is
 * the repaint of the collected region.
 */
class CustomItemRepaintBridge implements LifecycleControl {

	final CustomItem item;

	CustomItemRepaintBridge( CustomItem item ) {
		this.item = item;
	}

	@Override
	public void start() {
		item.invalidateImpl();
	}

	@Override
	public void stop() {
		item.repaintImpl();
	}
}

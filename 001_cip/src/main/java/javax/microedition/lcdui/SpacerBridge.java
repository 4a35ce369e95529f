package javax.microedition.lcdui;

import cip.midp.ui.ResizeApi;

/**
 * Applies the minimum size received through the proxy to the spacer.
 */
class SpacerBridge implements ResizeApi {

	final Spacer spacer;

	SpacerBridge( Spacer spacer ) {
		this.spacer = spacer;
	}

	@Override
	public void setSize( int width, int height ) {
		spacer.setMinimumSizeImpl( width, height );
	}
}

package javax.microedition.lcdui;

import cip.midp.ui.ImageControl;

/**
 * Applies the image item calls received through the proxy with the item's *Impl methods.
 */
class ImageItemBridge implements ImageControl {

	final ImageItem item;

	ImageItemBridge( ImageItem item ) {
		this.item = item;
	}

	@Override
	public void setImage( Image image ) {
		item.setImageImpl( image );
	}

	@Override
	public void setAltText( String altText ) {
		item.setAltTextImpl( altText );
	}
}

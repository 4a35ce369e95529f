/*
 * Each ScreenControl method passes its argument unchanged to the Displayable method of the same
 * name plus Impl, so any checking or ordering is left to those methods.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ScreenControl;

/**
 * Applies the displayable calls received through the proxy with the displayable's *Impl methods.
 */
class DisplayableBridge implements ScreenControl {

	/**
	 * The displayable every call acts on, fixed at construction.
	 */
	final Displayable displayable;

	DisplayableBridge( Displayable displayable ) {
		this.displayable = displayable;
	}

	@Override
	public void addCommand( Command cmd ) {
		displayable.addCommandImpl( cmd );
	}

	@Override
	public void removeCommand( Command cmd ) {
		displayable.removeCommandImpl( cmd );
	}

	@Override
	public void setCommandListener( CommandListener listener ) {
		displayable.setCommandListenerImpl( listener );
	}

	@Override
	public void setTicker( Ticker ticker ) {
		displayable.setTickerImpl( ticker );
	}

	@Override
	public void setTitle( String s ) {
		displayable.setTitleImpl( s );
	}
}

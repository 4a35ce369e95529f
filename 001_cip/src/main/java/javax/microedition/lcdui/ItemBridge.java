package javax.microedition.lcdui;

import cip.midp.ui.ItemCommandControl;

/**
 * Applies the item calls received through the proxy with the item's *Impl methods: setSize sets
 * the preferred size and clear reports a state change to the owning Form.
 */
class ItemBridge implements ItemCommandControl {

	final Item item;

	ItemBridge( Item item ) {
		this.item = item;
	}

	@Override
	public void addItemCommand( Command cmd ) {
		item.addCommandImpl( cmd );
	}

	@Override
	public void removeItemCommand( Command cmd ) {
		item.removeCommandImpl( cmd );
	}

	@Override
	public void setDefaultCommand( Command cmd ) {
		item.setDefaultCommandImpl( cmd );
	}

	@Override
	public void setItemCommandListener( ItemCommandListener listener ) {
		item.setItemCommandListenerImpl( listener );
	}

	@Override
	public void setLabel( String s ) {
		item.setLabelImpl( s );
	}

	@Override
	public void setLayout( int layout ) {
		item.setLayoutImpl( layout );
	}

	@Override
	public void setSize( int w, int h ) {
		item.setPreferredSizeImpl( w, h );
	}

	@Override
	public void clear() {
		item.notifyStateChangedImpl();
	}
}

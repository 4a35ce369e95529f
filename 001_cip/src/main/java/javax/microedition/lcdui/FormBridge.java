/*
 * Each FormControl call maps to one Form *Impl method, although the names differ: addItem appends,
 * clearItems deletes all and setItemListener sets the item state listener.
 */
package javax.microedition.lcdui;

import cip.midp.ui.FormControl;

/**
 * Applies the form calls received through the proxy with the form's *Impl methods.
 */
class FormBridge implements FormControl {

	final Form form;

	FormBridge( Form form ) {
		this.form = form;
	}

	@Override
	public void addItem( Item item ) {
		form.appendImpl( item );
	}

	@Override
	public void deleteItem( int index ) {
		// The index goes through unchanged, so range checks are those of the Form's *Impl methods.
		form.deleteImpl( index );
	}

	@Override
	public void clearItems() {
		form.deleteAllImpl();
	}

	@Override
	public void insertItem( int index, Item item ) {
		form.insertImpl( index, item );
	}

	@Override
	public void setItem( int index, Item item ) {
		form.setImpl( index, item );
	}

	@Override
	public void setItemListener( ItemStateListener listener ) {
		form.setItemStateListenerImpl( listener );
	}
}

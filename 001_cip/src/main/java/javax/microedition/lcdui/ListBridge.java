package javax.microedition.lcdui;

import cip.midp.ui.ScreenApi;

/**
 * Applies the list calls received through the proxy with the list's *Impl methods. The calls
 * keep the names of ScreenApi: setTitleImage appends, setCurrent sets the fit policy, show
 * deletes all, addCommand sets the select command, setItemEnabled selects an element and setFlags
 * sets the selected flags.
 */
class ListBridge implements ScreenApi {

	final List list;

	ListBridge( List list ) {
		this.list = list;
	}

	@Override
	public void setTitleImage( String text, Image image ) {
		list.appendImpl( text, image );
	}

	@Override
	public void setCurrent( int fitPolicy ) {
		list.setFitPolicyImpl( fitPolicy );
	}

	@Override
	public void show() {
		list.deleteAllImpl();
	}

	@Override
	public void insertItem( int index, String text, Image image ) {
		list.insertImpl( index, text, image );
	}

	@Override
	public void setItem( int index, String text, Image image ) {
		list.setImpl( index, text, image );
	}

	@Override
	public void addCommand( Command command ) {
		list.setSelectCommandImpl( command );
	}

	@Override
	public void setItemEnabled( int index, boolean selected ) {
		list.setSelectedIndexImpl( index, selected );
	}

	@Override
	public void setFlags( boolean[] flags ) {
		list.setSelectedFlagsImpl( flags );
	}

	@Override
	public void setFont( int index, Font font ) {
		list.setFontImpl( index, font );
	}

	@Override
	public void removeItem( int index ) {
		list.deleteImpl( index );
	}
}

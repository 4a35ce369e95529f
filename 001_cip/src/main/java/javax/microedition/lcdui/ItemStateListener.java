package javax.microedition.lcdui;

/**
	Receives the changes that the user makes to the state of the 
	interactive items of a Form.
*/
public interface ItemStateListener {
	/**
		Called when the internal state of an Item has been changed by 
		the user.
		@param item The item that was changed
	*/
	void itemStateChanged( Item item );
}

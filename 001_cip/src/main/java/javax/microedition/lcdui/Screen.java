package javax.microedition.lcdui;

/**
	The common superclass of the high-level user interface classes: 
	Alert, Form, List and TextBox.
*/
public abstract class Screen extends Displayable {
	Screen() {
	}

	/**
		Called when the commands of an item owned by this screen 
		changed.
		@param item The item
	*/
	void itemCommandsChanged( Item item ) {
	}
}

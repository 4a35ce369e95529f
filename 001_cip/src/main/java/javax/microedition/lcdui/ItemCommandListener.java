package javax.microedition.lcdui;

/**
	Receives the commands that the user invokes on an Item.
*/
public interface ItemCommandListener {
	/**
		Indicates that a command event has occurred on an Item.
		@param c The command that was invoked
		@param item The Item on which the command was invoked
	*/
	void commandAction( Command c, Item item );
}

package javax.microedition.lcdui;

/**
	Receives the commands that the user invokes on a Displayable.
*/
public interface CommandListener {
	/**
		Indicates that a command event has occurred on a Displayable.
		@param c The command that was invoked
		@param d The Displayable on which the command was invoked
	*/
	void commandAction( Command c, Displayable d );
}

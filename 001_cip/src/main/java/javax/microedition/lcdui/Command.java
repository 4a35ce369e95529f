package javax.microedition.lcdui;

/**
	The Command class is a construct that encapsulates the semantic 
	information of an action.  The behavior that the command activates 
	is not encapsulated in this object: only the label, the type and 
	the priority.  The action happens in a CommandListener of the 
	Displayable or an ItemCommandListener of the Item.
*/
public class Command {
	/** A command for an application-defined operation on the current screen. */
	public static final int SCREEN = 1;

	/** A navigation command that returns to the previous screen. */
	public static final int BACK = 2;

	/** A command that is a standard negative answer to a dialog. */
	public static final int CANCEL = 3;

	/** A command that is a standard positive answer to a dialog. */
	public static final int OK = 4;

	/** A command that requests on-line help. */
	public static final int HELP = 5;

	/** A command that stops some currently running process. */
	public static final int STOP = 6;

	/** A command used for exiting from the application. */
	public static final int EXIT = 7;

	/** A command that pertains to the item that has the focus. */
	public static final int ITEM = 8;

	private final String shortLabel;
	private final String longLabel;
	private final int commandType;
	private final int priority;

	/**
		Creates a new command object with the given short label, type and 
		priority.
		@param label The short label of the command
		@param commandType The type of the command
		@param priority The priority of the command
		@exception NullPointerException If label is null
		@exception IllegalArgumentException If the type is not valid
	*/
	public Command( String label, int commandType, int priority ) {
		this( label, null, commandType, priority );
	}

	/**
		Creates a new command object with the given labels, type and 
		priority.
		@param shortLabel The short label of the command
		@param longLabel The long label of the command, or null
		@param commandType The type of the command
		@param priority The priority of the command
		@exception NullPointerException If shortLabel is null
		@exception IllegalArgumentException If the type is not valid
	*/
	public Command( String shortLabel, String longLabel, int commandType, int priority ) {
		if ( shortLabel == null ) {
			throw new NullPointerException( "label cannot be null" );
		}

		if ( commandType < SCREEN || commandType > ITEM ) {
			throw new IllegalArgumentException( "Invalid command type" );
		}

		this.shortLabel = shortLabel;
		this.longLabel = longLabel;
		this.commandType = commandType;
		this.priority = priority;
	}

	/** @return The short label of the command */
	public String getLabel() {
		return shortLabel;
	}

	/** @return The long label of the command, or null if it has none */
	public String getLongLabel() {
		return longLabel;
	}

	/** @return The type of the command */
	public int getCommandType() {
		return commandType;
	}

	/** @return The priority of the command; lower values are more important */
	public int getPriority() {
		return priority;
	}
}

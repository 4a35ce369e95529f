package cip.g3.display;

/**
 * Encapsulates a command that can be executed.
 */
public abstract class KeyTask
{    
    /** Default constructor. */
    KeyTask(){}
    
    /** Executes this task. */
    public abstract void execute();
}

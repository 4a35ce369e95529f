package cip.callagent;

/**
 * Interface for classes implementing call history loggers.
 */
public interface CallHistoryHandler {
    
    /**
     * Initialise data required for the handler.
     */
    public void init ();
    
    /**
     * Log a call
     */
    public void logCall (Integer callId, CallEventType eventType, CallAgentView view, int instance, String number, String name, int status);

    /**
     * Updates the call details of a call.
     * Returns true if an existing entry was updated.
     */
     public boolean updateCallDetails (Integer callId, int instance, String number, String name, String label);
    
    /**
     * If the handler should log the call.
     */
    public boolean shouldLog (Integer callId, String shownName, String shownNumber);
    
    /**
     * Adds a call to the call history handler.
     */
    public void recordCall (Integer callId, CallEventType eventType, CallAgentView view, int instance, String number, 
			 String name, int status);

    /**
     * Method requesting that all calls are removed from the call history handler.
     */
    public void clearCalls ();

    /**
     * Removes ended call from the call list
     */
    public void removeEndedCalls ();
    
    /**
     * Remove a particular call given the callId
     */
    public void removeCall (Integer callId);
    

}

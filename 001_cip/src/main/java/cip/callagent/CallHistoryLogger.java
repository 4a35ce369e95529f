package cip.callagent;

/**
 * Call history logger that logs missed, received and placed calls.
 */
final class CallHistoryLogger extends CallHistoryLoggerBase {
    
	/**
	 * One shared instance, created when the class loads.
	 */
	private static CallHistoryHandler instance = new CallHistoryLogger ();

	public final static CallHistoryHandler getInstance(){
		return (instance);
	}
	
    @Override
    void updateEntry (CallHistoryEntry entry, CallAgentView view){
        // do nothing
    }

    /**
     * Always returns true.
     */
	@Override
	public boolean shouldLog(Integer callId, String shownName, String shownNumber) {
		// Accepts every call, whatever the arguments.
		return true;
	}
    
	/**
	 * Logs calls on an outgoing line to Placed Calls.
	 */
	@Override
	void logPlacedCall (CallAgentView view, CallEventType eventType, Integer callId, int instance, String number, String name) {
        // An entry may already exist from recordCall or from an earlier event with the same id.
        CallHistoryEntry placedCallEntry = (CallHistoryEntry)calls.get (callId);
        
        // add the new call into the list
        if (placedCallEntry == null){
    		placedCallEntry = new CallHistoryEntry (instance, view.getEndpoints ().from.name, 
    				view.getEndpoints ().from.number, view.getEndpoints ().to.name, 
    				view.getEndpoints ().to.number, view.getEndpoints ().to.label, callId, eventType, number, name,
					view.getEndpoints ().mode.toString (), view.getTertiaryParty ().name, 
					view.getTertiaryParty ().number);
            calls.put (callId, placedCallEntry);
        }
        else {
            if (eventType == CallEventType.UPDATED || eventType == CallEventType.REDIRECTED){
                // the called party known only now (dialled from the keypad after the entry was made)
                if (!view.getEndpoints ().to.number.equals ("") && !placedCallEntry.participants [0].toNumber.equals (view.getEndpoints ().to.number)){
                    placedCallEntry.participants [0].toNumber = view.getEndpoints ().to.number;
                    placedCallEntry.participants [0].toName = view.getEndpoints ().to.name;
                    placedProperty.setPropertyChanged ();
                }
            	// in case there is a change in outgoing line use latest changes
             	if (((CallHistoryEntry)placedCallEntry).participants [0].fromNumber.equals (view.getEndpoints ().from.number)){
	                if (!((CallHistoryEntry)placedCallEntry).participants [0].fromName.equals (view.getEndpoints ().from.name)){
	                    ((CallHistoryEntry)placedCallEntry).participants [0].fromName = view.getEndpoints ().from.name;
	                    placedProperty.setPropertyChanged ();
	                }
	                // A non-empty secondary party name wins over the endpoint name set just above.
	                if (!((CallHistoryEntry)placedCallEntry).participants [0].fromName.equals (view.getSecondaryParty ().name) && !view.getSecondaryParty ().name.equals ("")){
	                    ((CallHistoryEntry)placedCallEntry).participants [0].fromName = view.getSecondaryParty ().name;
	                    placedProperty.setPropertyChanged ();
	                }
             	}
                // The entry was stored under this same id, so this holds for entries made here. It
                // applies the secondary name even when the from number changed.
                if (callId.intValue () == ((CallHistoryEntry)placedCallEntry).getCallId ().intValue ()){
                    // take over the name of the secondary party if it changed
	                if (!((CallHistoryEntry)placedCallEntry).participants [0].fromName.equals (view.getSecondaryParty ().name) && !view.getSecondaryParty ().name.equals ("")){
	                    ((CallHistoryEntry)placedCallEntry).participants [0].fromName = view.getSecondaryParty ().name;
	                    placedProperty.setPropertyChanged ();
	                }
                }
            }
        }
        // listen to destination change
        if (eventType == CallEventType.UPDATED){
            // and a property is not yet set listen to the call
            if (placedCallEntry.property == null) {
            	// Only an UPDATED event puts the entry into Placed Calls, and only once.
            	placedCallEntry.property = placedProperty;
            
            //Have the entry included in the property collection.	
            	placedProperty.addEntry (placedCallEntry);
            }
        }
        
        // Update the duration of the placed call from the call timer if the call ends
        if (eventType == CallEventType.ENDED){
	    	// Entries never added to Placed Calls get no duration. A zero timer gives "hidden".
	    	if (placedCallEntry.property != null){
	    		placedCallEntry.updateDuration (view.getTimer ());
	    	}
        }
	}
}

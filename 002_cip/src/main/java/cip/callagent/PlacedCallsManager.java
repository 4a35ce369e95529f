package cip.callagent;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.sipcc.SipLineProperty;

/**
 * Class used to manage the list of calls that were placed by the user.
 */
public final class PlacedCallsManager extends CallLogManager {

	/** Static instance of the class. */
	private static CallLogger instance = new PlacedCallsManager();

	/**
	 * Obtains the CallLogger singleton.
	 */
	public static final CallLogger getInstance() {
		// Created when the class loads, so every caller shares one instance.
		return instance;
	}
	
	/**
	 * Set the called party info of a placed call's entry and add the entry
	 * to the placed calls list if it is missing.
	 * 
	 * @param globalCallId
	 *            - the global call id of the call.
	 * @param calledPartyNum
	 *            - the number of the called party in this call.
	 * @param calledPartyName
	 *            - the name of the called party in this call.
	 * @return Returns false if the setting fails.
	 * 
	 */
	@Override
	public boolean setPlacedCallInfo(
	        Integer globalCallId,
	        String calledPartyNum,
	        String calledPartyName
	) {
	    // Always false. It is returned only when the call is unknown.
	    final boolean setFlag = false;
	    final int defaultHuntGroup = 0;
	    // Only calls already tracked by updateCall can be updated. An unknown id changes nothing.
	    if(calls.containsKey(globalCallId)) {
	        final CallLogEntry current_call =
	            (CallLogEntry)calls.get(globalCallId);
	        
	        // Party slot 0 is the one used for placed calls throughout this class.
	        current_call.parties[defaultHuntGroup].number=calledPartyNum;
	        current_call.parties[defaultHuntGroup].name=calledPartyName;
	        /* Add the entry to the placed calls list if it is not on it yet. */
	        if(current_call.owner == null) {
	            if(CallAgentLog.isLogEnabled(LogLevel.INFO)){
	                CallAgentLog.messageLogger.trace(
	                        getClass().getName(),"?",
	                        "setPlacedCallInfo(): adding to placed calls list"
	                );
	            }
	            // The owner is set as the entry is listed, so a later call for the same entry does
	            // not add it twice.
	            current_call.owner = callList;
	            callList.addEntry(current_call);
	        }
	        // Marked changed on every successful call, even when the values are unchanged.
	        callList.setPropertyChanged();
	        if(CallAgentLog.isLogEnabled(LogLevel.INFO))
	            CallAgentLog.messageLogger.trace(
	                    getClass().getName(),"?","setPlacedCallInfo() successful with "+
	                            "calledPartyNum="+
	                            current_call.parties[defaultHuntGroup].number+"calledPartyName="+
	                            current_call.parties[defaultHuntGroup].name
	            );
	        return true;
	    } else {
	        if(CallAgentLog.isLogEnabled(LogLevel.INFO))
	            CallAgentLog.messageLogger.trace(getClass().getName(),"?","setPlacedCallInfo() failed");
	        return setFlag;
	    }
	}

	/**
	 * Add or update the entry of a call in the list of calls.
	 * 
	 * @param item
	 *            - the item of the call.
	 * @param state
	 *            - the call's state.
	 * @param globalCallId
	 *            - the global call id of the call.
	 * @param lineId
	 *            - the line id of the call.
	 * @param calledPartyNum
	 *            - the dialed number.
	 * @param calledPartyName
	 *            - the dialed name.
	 */
	@Override
	void updateCall(
	        CallAgentItem item,
	        CallState state,
	        Integer globalCallId,
	        int lineId,
	        String calledPartyNum,
	        String calledPartyName
	) {
	    final int defaultHuntGroup = 0;
	    CallLogEntry call = (CallLogEntry)calls.get(globalCallId);
	    
	    // The first update for a call builds its entry from the item. This requires party info,
	    // its calling, called and local parties, and the tertiary address to be non-null.
	    if(call == null){
	        /* No entry for this call yet, so create one. */
	        call =
	            new CallLogEntry(
	                    lineId,
	                    item.getPartyInfo().callingParty.name,
	                    item.getPartyInfo().callingParty.number,
	                    item.getPartyInfo().calledParty.name,
	                    item.getPartyInfo().calledParty.number,
	                    item.getPartyInfo().calledParty.details,
	                    globalCallId,
	                    state,
	                    calledPartyNum,
	                    calledPartyName,
	                    item.getPartyInfo().localParty.toString(),
	                    item.getTertiaryAddress().name,
	                    item.getTertiaryAddress().number
	            );
	        // Tracked in calls but not yet listed. setPlacedCallInfo adds it to the list.
	        calls.put(globalCallId, call);
	    } else if(
	            call.parties[defaultHuntGroup].number == null ||
	                    call.parties[defaultHuntGroup].number.length() == 0
	    ) {
	        /* Take the calling party data unless it is filtered out. */
	        if(
	                isPartyNameAllowed(item.getPartyInfo().callingParty.name) &&
	                        isPartyNumberAllowed(item.getPartyInfo().callingParty.number)
	        ){
	            call.parties[defaultHuntGroup].name = item.getPartyInfo().callingParty.name;
	            call.parties[defaultHuntGroup].number = item.getPartyInfo().callingParty.number;
	            callList.setPropertyChanged();
	        }
	    } else if(
	            call.parties[defaultHuntGroup].number.equals(item.getPartyInfo().callingParty.number)
	                    && !item.getPartyInfo().callingParty.name.equals("")
	                    && state == CallState.RINGOUT
	    ) {
	        /* Take the calling party name once the call rings out. */
	        call.parties[defaultHuntGroup].name = item.getPartyInfo().callingParty.name;
	        callList.setPropertyChanged();
	    }
	    // Only entries already on the list receive the item's info when the call goes inactive.
	    if(state == CallState.INACTIVE && call.owner != null) {
	        call.setInfo(item.getInfo());
	    }
	}
	
	private boolean isPartyNumberAllowed(final String partyNumber){
	    // Exact matches against these catalog strings are rejected. The log line is written
	    // whatever the log level, and a null number is not accepted.
	    if(
	            partyNumber.equals(Phrases.getPhrase(117)) ||
	                    partyNumber.equals(Phrases.getPhrase(191)) ||
	                    partyNumber.equals(Phrases.getPhrase(698)) ||
	                    partyNumber.equals(Phrases.getPhrase(105)) ||
	                    partyNumber.equals(Phrases.getPhrase(118)) ||
	                    partyNumber.equals(Phrases.getPhrase(116)) ||
	                    partyNumber.equals(Phrases.getPhrase(152))
	    ) {
	        CallAgentLog.messageLogger.trace(getClass().getName(),"?","Filtering out the partyNumber="+partyNumber);
	        return false;
	    }
	    return true;
	}
	
	private boolean isPartyNameAllowed(final String partyName){
	    // Only one catalog string is rejected as a name. It is also one of the rejected numbers.
	    if(partyName.equals(Phrases.getPhrase(152))) {
	        CallAgentLog.messageLogger.trace(getClass().getName(),"?","Filtering out the partyName="+partyName);
	        return false;
	    }
	    return true;
	}

	/**
	 * Fills in an entry's empty party name and number from the item's
	 * calling party.
	 * 
	 * @param current_call
	 *            - the entry whose party name and number are filled in.
	 * @param item
	 *            - the current CallAgentItem for which we want to use the data.
	 */
	@Override
	void updatePartyInfo(
	        CallLogEntry current_call,
	        CallAgentItem item
	) {
        final int defaultHuntGroup = 0;
        // Fills only an empty stored number. A number already set is never overwritten. The stored
        // number must be non-null.
        if(
                !current_call.parties[defaultHuntGroup].number.equals(
                        item.getPartyInfo().callingParty.number
                )
                        && current_call.parties[defaultHuntGroup].number.equals("")
        ) {
            current_call.parties[defaultHuntGroup].number = item.getPartyInfo().callingParty.number;
        }
        // Same rule for the name: only an empty stored name is filled in.
        if(
                !current_call.parties[defaultHuntGroup].name.equals(
                        item.getPartyInfo().callingParty.name
                )
                        && current_call.parties[defaultHuntGroup].name.equals("")
        ) {
            current_call.parties[defaultHuntGroup].name = item.getPartyInfo().callingParty.name;
        }
	}

	/**
	* Get the index of the line provided the dn.
	*
	* @param dn The Directory Number of the line requested.
	* @return The index of the line corresponding to the dn.
	* Return unmodified index if dn is not found.
	*/
	@Override
	protected int getLineIndex(int dn) {
	   // When the dn has no SIP line property, the dn itself is returned as the index, and the
	   // caller cannot tell the two cases apart.
	   SipLineProperty sipLineProperty = SipLineProperty.getInstance(dn);
	   if(null != sipLineProperty ) {
	      return sipLineProperty.index;
	   } else {
	      return dn;
	   }
	}
}

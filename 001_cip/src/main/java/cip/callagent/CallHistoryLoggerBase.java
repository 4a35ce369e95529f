package cip.callagent;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.notify.CallNotifier;
import cip.notify.TranslationKeyNotifier;
import cip.props.StringProperty;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * base call history logger for all possible logger types
 * shows all calls and logs calls to appropriate property (
 * MissedCalls, Received Call, Placed Calls)
 * 
 */
abstract class CallHistoryLoggerBase implements CallHistoryHandler{
    
	/* call history entries */
    protected static Hashtable calls;
    
    /* property for Placed Calls */
	protected static CallHistoryProperty placedProperty;

    /* property for Missed Calls */
	private static CallHistoryProperty missedProperty;

    /* property for Received Calls */
    private static CallHistoryProperty receivedProperty;
    
    /* property for Intercom Calls */
    private static CallHistoryProperty interceptProperty;
    
    /** Missed call logging option setting **/
    private static StringProperty missedCallLoggingOption;
    
    /**
     * Logs a placed call.
     */
    abstract void logPlacedCall (CallAgentView agentView, CallEventType eventType, Integer callId, int instance, String number, String name);

    /**
     * Update the Entry.
     * Based on the view, it will update the entry
     */
    abstract void updateEntry (CallHistoryEntry entry, CallAgentView view);

	/**
	 * initialize logger
	 */
	@Override
	public void init (){
        // Must run before any other method. The state is static, so all instances share it, and a
        // second init drops the tracked calls.
        calls = new Hashtable (325);
        
        missedProperty = CallHistoryProperty.lookup ("device.calls.missed");
        receivedProperty = CallHistoryProperty.lookup ("device.calls.received");
        placedProperty = CallHistoryProperty.lookup ("device.calls.placed");
        interceptProperty = CallHistoryProperty.lookup ("device.calls.intercom");
	}
	
    /**
     * Logs a call into the appropriate property (Missed, Recevived, Placed)
     */
    @Override
    public void logCall (Integer callId, CallEventType eventType, CallAgentView view, int instance, String number, String name, int status){
        CallHistoryEntry entry = (CallHistoryEntry)calls.get (callId);
        
        // hidden calls are not logged
        if (entry == null || !entry.isHidden ()){
        	// In this method, status 2 means an intercom call and is checked before any other
        	// routing.
        	if (status  == 2){
        		handleInterceptedCall (view, eventType, callId, instance, number, name);
        	}else if (entry != null && entry.isLocked () && entry.property != null){
        		// We have previous information about the call that can tell us what CallHistoryProperty we are a part of, so use that.
        		if (entry.property.getName ().equals ("device.calls.received") || entry.property.getName ().equals ("device.calls.missed")){
        			// A locked entry is routed by the property it already has. Received and missed
        			// both go to the incoming handler, placed to logPlacedCall, and any other
        			// property logs nothing.
        			handleMissedOrReceivedCall (view, eventType, callId, instance, number, name);
        		}else if (entry.property.getName ().equals ("device.calls.placed")){                    	
        			logPlacedCall (view, eventType, callId, instance, number, name);
        		}
        	}else if (view.getMode () == CallAgentMode.INTERNAL || view.getMode () == CallAgentMode.SPECIAL || (entry != null && entry.getAgentMode ().equalsIgnoreCase (CallAgentMode.INTERNAL.toString ()) && isSpecialLine (view))){
        		handleMissedOrReceivedCall (view, eventType, callId, instance, number, name);
        	}else if (view.getMode () == CallAgentMode.EXTERNAL){ // the entry doesn't exist on any other property, use the passed one, which should be Placed
        		logPlacedCall (view, eventType, callId, instance, number, name);
        	}
        }
        // Removed after logging, so a later event with this id starts a new entry.
        if (eventType == CallEventType.ENDED){
            calls.remove (callId);
        }
    }
    private static boolean isSpecialLine (CallAgentView view){
            boolean isTargetLine = false;
            // Matches when either endpoint's name equals localized phrase 152.
            if (view.getEndpoints ().to.name.equals (Phrases.getPhrase (152))
            || view.getEndpoints ().from.name.equals (Phrases.getPhrase (152))){
                isTargetLine = true;
            }
            return isTargetLine;
    }
    
    /**
     * Updates the call details of a call
     * If an existing entry was updated true is returned
     * otherwise false 
     */
    @Override
    public boolean updateCallDetails (Integer callId, int instance, String number, String name,String label){
        // For an unknown id, nothing changes and false is returned. An empty name keeps the stored
        // one, while the number is always overwritten.
        if (calls.containsKey (callId)){
            CallHistoryEntry entry = (CallHistoryEntry)calls.get (callId);
            entry.participants [0].fromNumber = number;
            if (!name.equals ("")){
                entry.participants [0].fromName = name;
            }
            placedProperty.setPropertyChanged ();
            return true;
        }
        return false;
    }
    
    /* returns the property for the given status */
    public CallHistoryProperty propertyFor (int status){
    	// 0 is missed, 1 received and 2 placed. Status 4 (hidden, see recordCall) and every other
    	// value give no property.
    	switch (status){
        case 0:
        	return missedProperty;
        	
        case 1:
        	return receivedProperty;

        case 2:
        	return placedProperty;
        
        case 4:
        	return null;
        
        default:
        	return null;
        }
    }

    /**
     * Add the call to the cal list if a new entry. 
     * Even before it is determined if the call should be
     * logged or not
     */
    @Override
    public void recordCall (Integer callId, CallEventType eventType, CallAgentView view, int instance, String number, String name, int status){
    	CallHistoryEntry entry = (CallHistoryEntry)calls.get (callId);
    	CallHistoryProperty property = propertyFor (status);
    	// The first sighting of an id creates and stores the entry.
    	if (entry == null){
    		entry = new CallHistoryEntry (instance, view.getEndpoints ().from.name, view.getEndpoints ().from.number, 
    				view.getEndpoints ().to.name, view.getEndpoints ().to.number, 
    				view.getEndpoints ().to.label, callId, eventType, number, name,
    				view.getEndpoints ().mode.toString (), view.getTertiaryParty ().name, 
    				view.getTertiaryParty ().number);
    		calls.put (callId, entry);
    	}else if (!entry.isLocked () && entry.property != null){
    		if (entry.property != property){
    			entry.property.removeFromList (entry);
    		}
    	}
    	// Entry isn't "locked" to a property, we need to assume it should go on a property.
        if (!entry.isLocked ()){
            // now set the properties, like visibility if appropriate
            if (status == 4){
                // Status 4 hides the entry, and logCall then skips it.
                entry.setHidden (true);
            }

            // Pinning locks the entry, so from now on logCall routes it by the property chosen
            // here.
            entry.setPinned (true);
            
            if (property != null){
            	if (entry.property != property){
            		// The entry goes to Missed Calls only when missed logging is on for this line.
            		// Otherwise it stays pinned without a property.
            		if (property != missedProperty || isMissedCallLoggingEnabled (instance)){
            			entry.property = property;
            			property.addEntry (entry);
            		}
            	}
            }
        }
    }
    

    /**
     * Method that clears all data from the call history handler.
     */
    @Override
    public final void clearCalls (){
    	// Only the tracking table is cleared. Entries already added to properties stay there.
    	calls.clear ();
    }
    
    /**
     * Removes ended call from the call list
     */
    @Override
    public final void removeEndedCalls (){
    	for (Enumeration elements = calls.keys (); elements.hasMoreElements ();){
    		Integer key = (Integer)elements.nextElement ();
    		// Uses the type stored in the entry, which only some event paths update.
    		if (((CallHistoryEntry)calls.get (key)).getType () == CallEventType.ENDED){
    			calls.remove (key);
    		}
    	}
    }

    /**
     * Remove a particular call given the callId
     */
    @Override
    public final void removeCall (Integer callId){
		calls.remove (callId);
    }

    /**
     * Logs all the incoming calls on an incoming line (usually internal) to Missed Calls or Received Called, depending on the call state.
     */
    private void handleMissedOrReceivedCall (CallAgentView view, CallEventType eventType, Integer callId, int instance, String number, String name){
        CallHistoryEntry entry;
        CallHistoryProperty property = null;
		// Here the 'to' endpoint is taken as the sender for names, numbers and notifications.
		String senderName = view.getEndpoints ().to.name;
		String senderNumber = view.getEndpoints ().to.number;
		String senderLabel = view.getEndpoints ().to.label;		
        int length = 0;
        boolean stopObject = false;
        
        entry = (CallHistoryEntry)calls.get (callId);
        if (entry == null){
            // An id first seen on ENDED is stored without raising the incoming-call notice.
            if (eventType != CallEventType.ENDED){
        		showIncomingCall (callId.intValue (), senderName, senderNumber);
            }
            entry = new CallHistoryEntry (instance, view.getEndpoints ().from.name, view.getEndpoints ().from.number, senderName, 
						senderNumber, senderLabel, callId, eventType, number, name,
						view.getEndpoints ().mode.toString (), view.getTertiaryParty ().name, 
						view.getTertiaryParty ().number);			   
            calls.put (callId, entry);
        }
        else {
        	if (entry.property == null){
        		// entry does not have a property yet
        		if (eventType == CallEventType.ENDED && entry.type == CallEventType.RINGING){
        			//the call was ringing and ended, so treat this call as missed, if missed call logging is enabled
         			CallHistoryProperty smartProperty = null;
        			// A ringing call that ends counts as missed, unless privacy is FULL or missed
        			// logging is off for the line. In that case it gets no property.
        			if ((view.getPrivacy () != PrivacyMode.FULL) && (isMissedCallLoggingEnabled (instance))) {
        				smartProperty = missedProperty;
        			} // default do not show call in history
        			property = smartProperty;
            		CallNotifier.showEndCall (callId.intValue ());
        			stopObject = true;
        		} else if (eventType.isConnected () && entry.type == CallEventType.OFFERED){
        			//the call was offered and is now connected, so add the call as received
        			property = receivedProperty;
        			// An offered call that connects counts as received. The start time is reset so
        			// the duration runs from the connect.
        			entry.setStartTime (System.currentTimeMillis ());
            		CallNotifier.showEndCall (callId.intValue ());
        			stopObject = true;
        		} else {
        			// Neither rule has applied yet, so the latest type is kept for comparison with
        			// the next event.
        			entry.type = eventType;
        		}
        		if (eventType == CallEventType.RINGING){
        			showIncomingCall (callId.intValue (), senderName, senderNumber);
        		}
    			if (eventType == CallEventType.ENDED || eventType == CallEventType.HELD || eventType == CallEventType.RESUMED){
    				CallNotifier.showEndCall (callId.intValue ());
    			}
        		
        		// An entry made before the parties were known takes them now. Otherwise a new sender
        		// number becomes the second participant, except on the special line or for an
        		// EXTERNAL entry.
        		if (entry.participants [0].toNumber.equals ("") && entry.participants [0].fromNumber.equals ("")){
        			entry.participants [0] = new CallParticipant (view.getEndpoints ().from.name, view.getEndpoints ().from.number, senderName,
        					senderNumber, senderLabel);
        		} else if (!(entry.participants [0].toNumber.equals (senderNumber))){
        			if(!(isSpecialLine (view)) && !(entry.agentMode.equals (CallAgentMode.EXTERNAL.toString ()))){
           		     	entry.participants [1] = new CallParticipant (view.getEndpoints ().from.name, view.getEndpoints ().from.number, senderName, 
						senderNumber, senderLabel);
        			}
        		} else if (!(entry.participants [0].toName.equals (senderName)) && (entry.participants [0].toName.equals (""))){
        			entry.participants [0].toName = senderName;
        		}
        		entry.linkedName = view.getTertiaryParty ().name;
        		entry.linkedNumber = view.getTertiaryParty ().number;
        		// Once a property is set, later events for this id take the branch below.
        		if (property != null) {
        			entry.property = property;
        			//Entry will hold on to its property, as well as the property remembering that 
        			//the entry has this property.		
        			property.addEntry (entry);
        		}
            }
        	else {
        		// entry has already a property
        		if (eventType == CallEventType.ENDED){
        			// entry was ended, update the duration
        			entry.updateDuration (System.currentTimeMillis ());
        		}
        			 
                // An empty stored number is filled from the sender, along with any empty name and
                // label.
                if (entry.participants [0].toNumber.equals ("") ){
                    entry.participants [0].toNumber = senderNumber;
                    if (entry.participants [0].toName.equals (""))
                       entry.participants [0].toName = senderName;
                    if (entry.participants [0].toLabel.equals (""))
                       entry.participants [0].toLabel = senderLabel;
                 }
                else if (!entry.participants [0].toNumber.equals (senderNumber)) {
                    if (!entry.property.getName ().equals ("device.calls.placed")){
                	if(!(isSpecialLine (view))){
                		// indexOf != 0 means the from number does not start with the pickup URI
                		// prefix. For pickup calls, participant 0 is overwritten instead of adding
                		// a second participant.
                		if (entry.participants [0].fromNumber.indexOf ("x-cisco-serviceuri-blfpickup") != 0
                				&& !entry.agentMode.equals (CallAgentMode.EXTERNAL.toString ())){
                            entry.participants [1] = new CallParticipant (view.getEndpoints ().from.name, view.getEndpoints ().from.number, senderName, 
            					 senderNumber, senderLabel); 
                		}
                		else {
                			if (CallAgentLog.isLogEnabled (LogLevel.DEBUG)){
                			CallAgentLog.messageLogger.info ("cip.callagent.CallHistoryLoggerBase", "handleMissedOrReceviedCall",
                				 "BLF Pickup call and update the calling num, old callingNum= " + entry.participants [0].toNumber + 
                				 "new callingNum= " + senderNumber);
                			}
                		entry.participants [0].toNumber = senderNumber;
					       if (!(entry.participants [0].toName.equals (senderName))){ 
					    	   entry.participants [0].toName = senderName;
					       }
					    }
                	}
                	entry.property.setPropertyChanged ();
                    }
                }
                else if (!(entry.participants [0].toName.equals (senderName)) && (entry.participants [0].toName.equals (""))){
                	 entry.participants [0].toName = senderName;
                	 entry.property.setPropertyChanged ();	 
                }
                entry.linkedName = view.getTertiaryParty ().name;
                entry.linkedNumber = view.getTertiaryParty ().number;
            }   
        }
    }

    /**
     * Shows the incoming call's pop-up, with the pop-up's own text (a caller without name or number)
     * in the phone's language.
     */
    private static void showIncomingCall (int callId, String name, String number){
        Hashtable texts = new Hashtable ();
        texts.put ("UnknownCaller", Phrases.getPhrase (879));
        TranslationKeyNotifier.sendTranslationKeys (texts);
        CallNotifier.showIncomingCall (callId, name, number);
    }

    /**
     * @return true if missed call logging is enabled for the given line
     */
    private final boolean isMissedCallLoggingEnabled (int instance){
        // The option is looked up once and cached. While it does not exist, the lookup repeats on
        // every call.
        if (missedCallLoggingOption == null){
            if (SystemManager.getPropertyManager().propertyExists ("device.settings.config.missedcallloggingoption")){
            	missedCallLoggingOption = (StringProperty)SystemManager.getPropertyManager ().getProperty ("device.settings.config.missedcallloggingoption");
            }
        }
        // Logging defaults to enabled when the option, the mask or the mask character is missing.
        boolean enabled = true;
        if (missedCallLoggingOption != null){
            String mask = (String)missedCallLoggingOption.getPersistentValue ();
            
            int index = getLineIndex (instance);
            if (index == 0)
                return enabled;
            
            if ((mask != null) && (mask.length () >= index)){
                enabled = mask.charAt (index - 1) != '0';
            }
            
            if (CallAgentLog.isLogEnabled (LogLevel.INFO)){
               CallAgentLog.messageLogger.debug ("CallHistoryLoggerBase", "isMissedCallLoggingEnabled", (enabled + " for line instance=" + instance + " mask=" + mask)); 
            }
        }
        return enabled;        
    }
    
    /**
     * get the line index for given instance number
     * @param instance instance of the line
     * @return index number of the line
     */
    protected int getLineIndex (int instance){
        // Instance and index are the same here. Subclasses may map them differently.
        return instance;
    }


    /**
     * Logs all intercom calls 
     */
    private void handleInterceptedCall (CallAgentView view, CallEventType eventType, Integer callId, int instance, String number, String name){
        CallHistoryEntry entry;
        CallHistoryProperty property = interceptProperty;
		String senderName = view.getEndpoints ().to.name;
		String senderNumber = view.getEndpoints ().to.number;

        entry = (CallHistoryEntry)calls.get (callId);
        // An entry created here gets no property, even on an INTERCOM event. Only a later INTERCOM
        // event attaches it.
        if (entry == null){
            entry = new CallHistoryEntry (instance, view.getEndpoints ().from.name, view.getEndpoints ().from.number, senderName, 
						senderNumber, view.getEndpoints ().to.label, callId, eventType, number, name,
						view.getEndpoints ().mode.toString (), view.getTertiaryParty ().name, 
						view.getTertiaryParty ().number);			   
            calls.put (callId, entry);
        }
        else {
        	// Internal calls only fill a blank number and name. Existing values are kept.
        	if (view.getMode () == CallAgentMode.INTERNAL){
        		if (!(entry.participants [0].toNumber.equals (senderNumber))){
        			if (entry.participants [0].toNumber.equals ("")){
           		     	entry.participants [0].toNumber = senderNumber;
        			}
        		} 
        		if (!(entry.participants [0].toName.equals (senderName))){
        			if (entry.participants [0].toName.equals ("")){
           		     	entry.participants [0].toName = senderName;
        			}
        		} 
        	} else if (view.getMode () == CallAgentMode.EXTERNAL){
        		// External calls are left to the subclass. CallHistoryLogger changes nothing.
        		updateEntry (entry, view);
        	}

        	// The start time is reset when the entry joins the intercom list.
        	if (entry.property == null && eventType == CallEventType.INTERCOM){
        		entry.property = property;
        		entry.setStartTime (System.currentTimeMillis ());
        		entry.setAgentMode (view.getMode ().toString ());
        		property.addEntry (entry);
        	}else if (eventType == CallEventType.ENDED && entry.property != null){
        		entry.updateDuration (System.currentTimeMillis ());
        	}else if (entry.property != null) {
        		entry.type = eventType;
        		entry.setAgentMode (view.getMode ().toString ());
        		if(entry.participants [0].fromName.equals (""))
        		   entry.participants [0].fromName = view.getEndpoints ().from.name;
        		entry.property.setPropertyChanged ();
        	}
        }
    }

}

package cip.callagent;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Call History entry, holds a call's name, number and other details.
 */
public class CallHistoryEntry {
    
    //the line instance
    int 							line;
    
    //the call id
    Integer 						callId;

    //empty participant (placeholder)
    public CallParticipant emptyParticipant = new CallParticipant ("", "", "", "", "");
    //the participants list
    public CallParticipant [] 		participants = {emptyParticipant, emptyParticipant};
    
    //call start time
    long 							startTime;
    
    //related property
    CallHistoryProperty 			property;
    
    //call type
    CallEventType 					type;
    
    //title
    String 							title;
    
    //subject
    String 							subject = "";
    
    //duration (once if finished)
    String 							duration = "";
    
    //agent mode
    String 	agentMode = CallAgentMode.DEFAULT.toString ();
    
    //name of the linked (tertiary) party
    String 							linkedName = "";
    
    //number of the linked (tertiary) party
    String 							linkedNumber = "";
    
    //if this call should stay where it is (in some property)
    private boolean 				pinned;
    
    //if this call should be hidden (not be shown in any call history)
    private boolean 				hidden;
    
    /**
     * no args
     */
    public CallHistoryEntry (){
	    // Leaves both participant slots on the placeholder, callId at -1, and type, title and
	    // property null. read() fills the persisted fields.
	    pinned		= false;
	    hidden		= false;
    	callId 		= new Integer(-1);
    }
   
    
    /********************************************
     * helper methods
     ********************************************/
    
    /**
     * return the status, 
     * 0, if this entry is empty
     * 1, if this entry has 1 participant
     * 2, if this entry has 2 participants
     */
    public int status (){
    	// A slot still holding this entry's own placeholder counts as empty. The first slot is
    	// checked first.
    	if (emptyParticipant.equals (participants [0])){
    		return 0;
    	} else
    	if (emptyParticipant.equals (participants [1])){
    		return 1;
    	} 
    	return 2;
    	
    }
    
    /**
     * Ctor
     */
    CallHistoryEntry (int instance, String fromName, String fromNumber, String toName, 
			  		  String toNumber, String toLabel, Integer callId, CallEventType type, 
			  		  String title, String subject, String agentMode, String linkedName, String linkedNumber){
	    this.line 		= instance;
		this.callId 	= callId;
	    this.type 		= type;	
		this.title 		= title;
		this.subject 	= subject;
	    // Only slot 0 is replaced. Slot 1 keeps the placeholder, so status() returns 1.
	    this.participants [0] = new CallParticipant (fromName, fromNumber, toName, toNumber, toLabel);
	    // The start time is the creation moment. Handlers reset it when a call connects or joins
	    // the intercom list.
	    this.startTime = System.currentTimeMillis ();
		this.agentMode = agentMode;
		this.linkedName = linkedName;
		this.linkedNumber = linkedNumber;
	}
    
    
    /********************************************
     * getter/setter methods
     ********************************************/
    
    /**
     * Method that returns the name of the caller.
     * @return The name of the caller.
     */
    public String getFromName (){
		return participants [0].fromName;
    }
    
    /**
     * Method that gets the number of the caller.
     * @return The number of the caller.
     */
    public String getFromNumber (){
		return participants [0].fromNumber;
    }

    /**
     * Method that gets the name of the other party.
     * If one than one participants returns the last one
     * @return The name of the last not-empty participant
     */
    public String getToName (){
    	// The second participant, when present, is reported instead of the first.
    	if (!emptyParticipant.equals (participants [1])){
    		return participants [1].toName;
    	}
    	return participants [0].toName;
    }

    /**
     * Method that gets the number of the other party.
     * If one than one participants returns the last one
     * @return The number of the last not-empty participant
     */
    public String getToNumber (){
    	if (!emptyParticipant.equals (participants [1])){
    		return participants [1].toNumber;
    	}
    	return participants [0].toNumber;
    }
    
    /**
     * Method that gets the number of the called party.
     * @param number index of the participant to get
     * @return The number of the called party.
     */
    public String getToNumberAt (int number){
		// Only 0 and 1 are valid. Other indexes throw ArrayIndexOutOfBoundsException.
		return participants [number].toNumber;
    }
    
    /**
     * Method that gets the display label of the line
     * of the other party.
     * If one than one participants returns the last one
     * @return The label string
     */
	public String getToLabel (){
    	if (!emptyParticipant.equals (participants [1])){
    		return participants [1].toLabel;
    	}
    	return participants [0].toLabel;
	}

    /**
     * Method that gets the display label of the line
     * of a given participant
     * @param i index of the participant to get
     * @return The label string
     */
	public String getToLabelAt (int i){
		return participants [i].toLabel;
	}

    /**
     * Method that gets the name of the called party.
     * @param number index of the participant to get
     * @return The name of the called party.
     */
    public String getToNameAt (int number){
		return participants [number].toName;
    }
    
    
    /**
     * Method that gets the call start time.
     * @return The call start time.
     */
    public long getStartTime (){
    	return startTime;
    }
    
    /**
     * Method that sets the call start time.
     * @param time The call start time.
     */
    public void setStartTime (long time){
    	startTime = time;
    }
    
    /**
     * Method that returns the title of the call.
     * @return The title.
     */
    public String getTitle (){
    	return title;
    }
	
    /**
     * Method that returns the subject of the call.
     * @return The subject.
     */
    public String getSubject (){
    	return subject;
    }
     
    /**
     * Method that gets the duration of the call.
     * Duration is either empty (if the call is still active),
     * a duration string (if the call has been active) or 
     * "hidden" (if the call timer shows no duration)
     * @return The call duration.
     */
    public String getDuration (){
    	return duration;
    }
    
    /**
     * Method that gets the name of the linked party.
     * @return The linked party's name.
     */
    public String getLinkedName (){
    	return linkedName;
    }
    
    /**
     * Method that gets the number of the linked party.
     * @return The linked party's number.
     */
    public String getLinkedNumber (){
        return linkedNumber;
    }
       
    
    /**
     * After a call is closed the duration is updated here
     * from the given end time, if it is after the start time.
     */
    public void updateDuration (long endTime){
    	// A zero or negative interval leaves the duration as it was, which is empty if never set.
    	if (endTime > startTime){
    		duration = cip.pool.DateUtils.formatClock (endTime - startTime);
    	}
    }

    /**
     * After a call is closed the duration is updated here
     * from the call timer. If the timer shows no duration the
     * duration is set to hidden.
     */
    public void updateDuration (CallTimer timer){
    	// A zero duration stores the literal "hidden" instead of a clock string.
    	if (timer.getDuration () == 0){
    		duration = "hidden";
    	}else {
    		duration = cip.pool.DateUtils.formatClock (timer.getDuration ());
    	}
    }
       
    /**
     * Method set the agent mode of tthe entry.
     */
    public void setAgentMode (String mode){
    	agentMode = mode;
    }
    
    /**
     * Method that sets the entry pinned.
     * Pinned in this case means that it should stay in
     * its property
     */
    public void setPinned (boolean flag){
		pinned = flag;
    }
    
    /**
     * Method that sets the entry hidden.
     * Hidden in this case means that it should not been shown
     * anywhere
     */
    public void setHidden (boolean flag){
		hidden = flag;
    }
    
    /**
     * Method that gets the call id of the call.
     * @return The Call ID
     */
    public Integer getCallId (){
		return callId;
    }
    
    /**
     * Method that gets the name of the property to which this entry belongs.
     * @return The name of the property to which this entry belongs.
     */
    public String getPropertyName (){
		// Throws NullPointerException while the entry has no property.
		return property.getName ();
    }

    /**
     * Method that returns the agent mode of the entry.
     */
    public String getAgentMode (){
    	return agentMode;
    }

    /**
     * The call's direction as a line kind name: "outgoing" for a placed call (one logged in the
     * external mode), "incoming" otherwise.
     */
    public String getDirection (){
    	return agentMode.equalsIgnoreCase (CallAgentMode.EXTERNAL.toString ())
    		? LineKind.OUTGOING.toString () : LineKind.INCOMING.toString ();
    }

    /**
     * INTERCOM for an entry of the intercom list, NORMAL otherwise.
     */
    public CallAgentKind getKind (){
    	return (type == CallEventType.INTERCOM
    		|| (property != null && property.getName ().equals ("device.calls.intercom")))
    		? CallAgentKind.INTERCOM : CallAgentKind.NORMAL;
    }

    /**
     * The time the call started.
     */
    public long getTime (){
    	return startTime;
    }

    /**
     * The other party's number: the called number of a placed call, the caller's otherwise.
     */
    public String getAddress (){
    	return getDirection ().equals (LineKind.OUTGOING.toString ()) ? getToNumber () : getFromNumber ();
    }

    /**
     * Method that returns the CallType.
     */
    public CallEventType getType (){
    	return type;
    }
    
    /**
     * Returns true, if the call is pinned or hidden
     * status.
     * 
     */
    public boolean isLocked (){
    	// Either flag locks the entry. Once locked, logCall routes it by the property it already
    	// has.
    	return pinned || hidden;
    }

   	/**
   	 * Returns true, if this call is hidden.
   	 * Otherwise false is returned
   	 */
	public boolean isHidden(){
		return hidden;
	}
	
    
    /********************************************
     * persistency methods
     ********************************************/

    /**
     * Reads this entry from the data input stream. Version of data
     * is used to care for different record types.
     * @param in 	input to read from
     * @param version	version of an entry
     */
    public void read (DataInput in, int version) throws IOException{
	    // Fields are read in the same order write() uses. Each version check skips fields that
	    // older records lack.
	    line = in.readInt (); 
	    // A fresh object is used, so the shared placeholder, which may sit in either slot, is
	    // never written into.
	    participants [0] = new CallParticipant ("", "", "", "", "");
	    participants [0].fromName = in.readUTF (); 
	    participants [0].fromNumber = in.readUTF (); 
	    participants [0].toName = in.readUTF (); 
	    participants [0].toNumber = in.readUTF ();
	    // Labels exist from version 10 on. Older records keep the empty label.
	    if (version >= 10){
	    	participants [0].toLabel = in.readUTF ();
	    }
 	    // introduced in version 7
	    if (version >= 7){
			// Before version 7, slot 1 is not read and keeps whatever it held.
			participants [1] = new CallParticipant ("", "", "", "", "");
			participants [1].fromName = in.readUTF (); 
			participants [1].fromNumber = in.readUTF (); 
			participants [1].toName = in.readUTF (); 
			participants [1].toNumber = in.readUTF (); 
			if (version >= 10){
				participants [1].toLabel = in.readUTF ();
			}
			// All four text fields empty means no second participant, and the label is not
			// checked. Restoring the placeholder keeps status() and the getters treating the slot
			// as empty.
			if (participants [1].fromName.equals ("") &&
				participants [1].fromNumber.equals ("") &&
				participants [1].toName.equals ("") &&
				participants [1].toNumber.equals ("")){
					participants [1] = emptyParticipant;
			}
	    } 
	    startTime = in.readLong ();
	    title = in.readUTF ();
	    // introduced in version 8
	    if (version >= 8){
	    	subject = in.readUTF ();
	    	duration = in.readUTF ();
	    } else
	    {
	    	// Records older than version 8 have no subject or duration.
	    	subject = "";
	    	duration = "";
	    }
	    // introduced in version 9
	    if (version >= 9){
	    	agentMode = in.readUTF ();
	    	type = CallEventType.fromCode (in.readInt ());
	    } else {
	    	// Records older than version 9 are treated as ended calls in the default mode.
	    	agentMode = CallAgentMode.DEFAULT.toString ();
	    	type = CallEventType.ENDED;
	    }
	    // introduced in version 11
	    if (version >= 11){
		    // Before version 11, the linked name and number keep their current values.
		    linkedName = in.readUTF ();
		    linkedNumber = in.readUTF ();
	    }
    }
    
    /**
     * Writes this entry to a data output stream.
     * @param out 	output to write to
     */
     public void write (DataOutput out) throws IOException {
	    // Always writes the full, newest layout, with every field unconditional. This output must
	    // be read back with a version of 11 or more.
	    out.writeInt (line);
	    out.writeUTF (participants [0].fromName);
	    out.writeUTF (participants [0].fromNumber);
	    out.writeUTF (participants [0].toName);
	    out.writeUTF (participants [0].toNumber);
	    out.writeUTF (participants [0].toLabel);
	    out.writeUTF (participants [1].fromName);
	    out.writeUTF (participants [1].fromNumber);
	    out.writeUTF (participants [1].toName);
	    out.writeUTF (participants [1].toNumber);
	    out.writeUTF (participants [1].toLabel);
	    out.writeLong (startTime);
	    out.writeUTF (title);
	    // introduced in version 8
	    out.writeUTF (subject);
	    out.writeUTF (duration);
	    // introduced in version 9
	    out.writeUTF (agentMode);
	    // type must be set, or getCode() throws NullPointerException.
	    out.writeInt (type.getCode ());
   	    // introduced in version 11
	    out.writeUTF (linkedName);
	    out.writeUTF (linkedNumber);
    }

    @Override
    public boolean equals (Object object){
	    if (!(object instanceof CallHistoryEntry)){
	        return false;
	    }
	    CallHistoryEntry item = (CallHistoryEntry)object;
	    // Equality uses only start time and title. Participants and call id are ignored.
	    if (startTime == item.startTime && title.equals (item.title)){
	        return true;
	    }
	    return false;
    }

    @Override
    public int hashCode (){
	    // Uses the same fields as equals(): start time and title.
	    int hash = (int)(startTime ^ (startTime >>> 32));
	    return 31 * hash + (title == null ? 0 : title.hashCode ());
    }
}

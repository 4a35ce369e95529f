package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.mmgr.CallStatsFeature;
import cip.system.SystemManager;

/** App item carrying the data of one call. */
public final class CallAgentItem extends AppEvent implements CallAgentCall {

    /**
     * At most one listener. Copies share it with the original.
     */
    private ContextSettings listener;

    /** The agent of the call the item shows; null for a copy. */
    CallAgent agent;
    
    /** Create an empty call agent item, used for copies. */
    private CallAgentItem() { listener = null; }
    
    /** Create a new call agent item with the given label. */
    CallAgentItem(final String label) {
        // A new call starts INACTIVE with its own CallData. Every accessor below casts the data to
        // CallData, so it must stay one.
        super(label,false,CallState.INACTIVE.getId(),new CallData());
        listener = null;
    }
    
    /** Set the listener notified of this item's events. */
    void setListener(ContextSettings listener) { this.listener = listener; }
    
    /** Run the call statistics feature when enabled, else fire event 0. */
    @Override
    public void select() {
        // When the platform has statistics enabled, selecting opens the call statistics feature
        // and fires no event.
        if(SystemManager.getHelpManager().isEnabled())
            new CallStatsFeature().select();
        else
            fireEvent(0);
    }
    
    /** Notify the listener of the event. */
    @Override
    public void notifyListeners(int eventCode) {
        // With no listener set, events are dropped.
        if(listener != null)
            listener.setValue(this,eventCode);
    }
    
    /** Set the local party data for this call. */
    void setLocalParty(final CallType localParty) {
        // Replaces the PartyInfo instead of changing it, keeping the calling and called parties.
        // It requires partyInfo to be set already.
        final PartyInfo party = ((CallData)getData()).partyInfo;
        ((CallData)getData()).partyInfo =
            new PartyInfo(localParty,party.callingParty,party.calledParty);
    }
    
    /** Obtain this call's target or local party information. */
    public CallType getLocalParty() {
        // The party getters dereference partyInfo, so they require it to be non-null.
        return ((CallData)getData()).partyInfo.localParty;
    }
    
    /** Obtain this call's calling party information. */
    public CallerInfo getCallingParty() {
        return ((CallData)getData()).partyInfo.callingParty;
    }
    
    /** Obtain this call's called party information. */
    public CallerInfo getCalledParty() {
        return ((CallData)getData()).partyInfo.calledParty;
    }
    
    /** Sets the party info for this call. */
    void setPartyInfo(final PartyInfo info) {
        ((CallData)getData()).partyInfo = info;
    }
    
    /** Obtain this call's known party details. */
    public PartyInfo getPartyInfo() {
        return ((CallData)getData()).partyInfo;
    }
    
    /** Set the call details for this call. */
    void setCallDetails(final GlobalCallId details) {
        ((CallData)getData()).callDetails = details;
    }
    
    /** Obtain the call's network-level call details. */
    public GlobalCallId getCallDetails() {
        return ((CallData)getData()).callDetails;
    }
    
    /** Set the call security at this call's source. */
    void setSource(final CallSecurity source) {
        ((CallData)getData()).source = source;
    }
    
    /** Obtain the security level at the origination of this call. */
    public CallSecurity getSource() {
        return ((CallData)getData()).source;
    }
    
    /** Set the security level at the call's destination. */
    void setDestination(final CallSecurity destination) {
        ((CallData)getData()).destination = destination;
    }
    
    /** Obtain the security level for this call to its destination. */
    public CallSecurity getDestination() {
        return ((CallData)getData()).destination;
    }
    
    /** Set this call's type. */
    void setCallType(final CallCategory callType) {
        ((CallData)getData()).callType = callType;
    }
    
    /** Obtain this call's type. */
    public CallCategory getCallType() {
        return ((CallData)getData()).callType;
    }
    
    /** Obtain whether this call has a type. */
    public boolean hasCallType() {
        return ((CallData)getData()).callType != CallCategory.NONE;
    }
    
    /** Set whether this call is active. */
    void setActive(boolean isActive) {
        ((CallData)getData()).active = isActive;
    }
    
    /** Obtain whether this call is active. */
    public boolean isActive() {
        return ((CallData)getData()).active;
    }
    
    /** Set the information about this call's status. */
    void setStatus(final CallPrivacy status) {
        ((CallData)getData()).status = status;
    }
    
    /** Obtain information about this call's status. */
    public CallPrivacy getStatus() {
        return ((CallData)getData()).status;
    }
    
    /** Set this call's primary address. */
    void setPrimaryAddress(final CallerInfo address) {
        ((CallData)getData()).primaryAddress = address;
    }
    
    /** Obtain this call's primary address. */
    public CallerInfo getPrimaryAddress() {
        return ((CallData)getData()).primaryAddress;
    }
    
    /** Set this call's secondary address. */
    void setSecondaryAddress(final CallerInfo address) {
        ((CallData)getData()).secondaryAddress = address;
    }
    
    /** Obtain this call's secondary address. */
    public CallerInfo getSecondaryAddress() {
        return ((CallData)getData()).secondaryAddress;
    }
    
    /** Set this call's other address. */
    void setTertiaryAddress(final CallerInfo address) {
        ((CallData)getData()).tertiaryAddress = address;
    }
    
    /** Obtain this call's tertiary address. */
    public CallerInfo getTertiaryAddress() {
        return ((CallData)getData()).tertiaryAddress;
    }
    
    /** Indicates to this item that it has changed. */
    @Override
    public void changed() {
        // Change notification is suppressed while the call has a type other than NONE.
        if(!hasCallType())
            super.changed();
    }
    
    /** Set call type specific info for this call. */
    void setInfo(final CallInfo info) {
        ((CallData)getData()).info = info;
    }
    
    /** Call type specific info for this call. */
    public CallInfo getInfo() {
        return ((CallData)getData()).info;
    }
    
    /** Overloaded to copy this item. */
    @Override
    public AppEvent copy() {
        // Goes through copyTo so the listener is carried over as well.
        return copyTo(new CallAgentItem());
    }
    
    /** Overloaded to support copy. */
    @Override
    protected AppEvent copyTo(final AppEvent result) {
        ((CallAgentItem)super.copyTo(result)).setListener(listener);
        return result;
    }
    
    /** The id of the call. */
    @Override
    public int getCallId() {
        return agent == null ? 0 : agent.getAgentId();
    }

    /** Ask the call's agent for the state. */
    @Override
    public void setState(CallAgentState state, int reason) {
        if(agent != null)
            agent.requestState(state, reason);
    }
}

package cip.callagent;

import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.mmgr.CallStatsFeature;
import cip.system.SystemManager;

/**
 * Interface to the call agent for applications.
 */
public final class CallAgentView extends AppEvent {

	private ContextSettings settings = null;

	/**
	 * Used only by copy(), which hands the bare instance to copyTo.
	 */
	private CallAgentView() {}

	CallAgentView(String name){
		// Starts with a fresh CallAgentData. Every accessor below casts getData() to that class,
		// so the data must keep that type.
		super (name, false, CallEventType.ENDED.getCode(), new CallAgentData ());
	}

	void setSettings (ContextSettings settings){
		this.settings = settings;
	}
	
	/** Opens the call statistics feature if it is enabled, otherwise performs the default action. */
	@Override
	public void handleAction(){
		// With the help manager enabled, the statistics feature takes the action and
		// performAction(0) is not called.
		if (SystemManager.getHelpManager().isEnabled()){
			new CallStatsFeature().handleAction();
		}else {
			performAction(0);
		}
	}

	/**
	* Forwards a change of this object to the settings, if any are set.
	*/
	@Override
	public void notifyChange(int flags){
		// Change notifications are dropped until setSettings has supplied a target.
		if (settings != null)
			settings.setValue(this, flags);
	}

	void setMode (CallAgentMode mode){
		// Replaces the endpoints rather than changing them, so the CallEndpoints.EMPTY object
		// every new data object starts with is left as it is. From and to carry over.
		CallEndpoints ep = (CallEndpoints)((CallAgentData)getData ()).endpoints;
		((CallAgentData)getData ()).endpoints = new CallEndpoints (mode, ep.from, ep.to);
	}
	public CallAgentMode getMode (){
		return ((CallAgentData)getData ()).endpoints.mode;
	}
	public CallParty getFrom (){
		return ((CallAgentData)getData ()).endpoints.from;
	}
	public CallParty getTo (){
		return ((CallAgentData)getData ()).endpoints.to;
	}
	void setEndpoints (CallEndpoints endpoints){
		((CallAgentData)getData ()).endpoints = endpoints;
	}
	public CallEndpoints getEndpoints (){
		return ((CallAgentData)getData ()).endpoints;
	}

	void setState (CallState state){
		((CallAgentData)getData ()).state = state;
	}
	public CallState getCallState (){
		return ((CallAgentData)getData ()).state;
	}
	void setRole (CallRole user){
		((CallAgentData)getData ()).role = user;
	}
	public CallRole getRole (){
		return ((CallAgentData)getData ()).role;
	}
	void setPendingRole (CallRole pending){
		((CallAgentData)getData ()).pendingRole = pending;
	}
	public CallRole getPendingRole (){
		return ((CallAgentData)getData ()).pendingRole;
	}
	void setPrivacy (PrivacyMode privacy){
		((CallAgentData)getData ()).privacy = privacy;
	}
	public PrivacyMode getPrivacy (){
		return ((CallAgentData)getData ()).privacy;
	}
	public boolean isPrivate (){
		// Any mode other than NONE counts as private, FULL included.
		return ((CallAgentData)getData ()).privacy != PrivacyMode.NONE;
	}
	void setFlag (boolean flag){
		((CallAgentData)getData ()).flag = flag;
	}
	public boolean isFlag (){
		return ((CallAgentData)getData ()).flag;
	}

	void setOrigin (CallOrigin origin){
		((CallAgentData)getData ()).origin = origin;
	}
	public CallOrigin getOrigin (){
		return ((CallAgentData)getData ()).origin;
	}

	void setPrimaryParty (CallParty party){
		((CallAgentData)getData ()).primaryParty = party;
	}
	public CallParty getPrimaryParty (){
		return ((CallAgentData)getData ()).primaryParty;
	}
	void setSecondaryParty (CallParty party){
		((CallAgentData)getData ()).secondaryParty = party;
	}
	public CallParty getSecondaryParty (){
		return ((CallAgentData)getData ()).secondaryParty;
	}
	void setTertiaryParty (CallParty party){
		((CallAgentData)getData ()).tertiaryParty = party;
	}
	public CallParty getTertiaryParty (){
		return ((CallAgentData)getData ()).tertiaryParty;
	}

	@Override
	public void changed(){
	    // Private calls never pass change events on to the base class.
	    if (!isPrivate())
		super.changed();
    }

    void setTimer (CallTimer timer){
		((CallAgentData)getData ()).timer = timer;
    }
    public CallTimer getTimer (){
		return ((CallAgentData)getData ()).timer;
    }

    void setAgentType (CallAgentType type){
		((CallAgentData)getData ()).type = type;
    }
    /** Whose call this is and how the call screen shows it (getType is the event type). */
    public CallAgentType getAgentType (){
		return ((CallAgentData)getData ()).type;
    }
    void setOutgoing (boolean outgoing){
		((CallAgentData)getData ()).outgoing = outgoing;
    }
    public boolean isOutgoing (){
		return ((CallAgentData)getData ()).outgoing;
    }
    /** The far end: the called party of an outgoing call, the caller otherwise. */
    public CallParty getRemoteInfo (){
		return isOutgoing () ? getTo () : getFrom ();
    }
    void setIdentity (GlobalCallId identity){
		((CallAgentData)getData ()).identity = identity;
    }
    /** The call's id across the phones of a shared line; NONE if the call control gave none. */
    public GlobalCallId getIdentity (){
		return ((CallAgentData)getData ()).identity;
    }
    /** NONE unless a call control reports a priority (none does so far). */
    public CallAgentPriority getPriority (){
		return ((CallAgentData)getData ()).priority;
    }

    @Override
    public AppEvent copy(){
    	return copyTo (new CallAgentView ());
    }

	@Override
	protected AppEvent copyTo (AppEvent view){
		((CallAgentView)super.copyTo (view)).setSettings (settings);
		return view;
	}
}

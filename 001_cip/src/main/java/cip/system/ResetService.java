/*
 * Tracks one network reset through a request phase and a pending phase, together with a
 * registration run state, a DHCP option and a dead IP stack id, and sends a ComponentStatus
 * snapshot of all four to every subscribed QueueKey after each change. Request methods move state2
 * to a request value and mostly pause registration. onResetReady turns the request into its
 * pending form and adjusts registration. finishReset returns to NO_RESET only from certain pending
 * states. onPreload must run before getInterface returns anything, and onUnload removes the queue
 * entry it created.
 */
package cip.system;

import cip.logger.LogLevel;

public final class ResetService extends SystemModule implements
        InterfaceProvider, NetworkRefresher {

    /**
     * Null until onPreload, so getInterface returns null before then.
     */
    private NetworkRefresher resetController;

    private ResetState state2; 

    /**
     * Stays -1 until an accepted dual-stack request stores an id. finishReset never clears it, so
     * later snapshots still carry the last id.
     */
    private int deadIpStack;

    private RunState registration2;

    /**
     * Sent in every snapshot. It is DHCP_FAST at start and again after finishReset.
     */
    private DhcpOption ct_dhcpOption1;

    /**
     * Listener order is delivery order, and subscribeFront can put a key ahead of earlier ones.
     */
    private final ListenerManager listeners;

    
    public ResetService() {
        state2 = ResetState.NO_RESET;
        deadIpStack = -1;
        registration2 = RunState.NORMAL;
        ct_dhcpOption1 = DhcpOption.DHCP_FAST;
        listeners = new ListenerManager( QueueKey.class );
    }

    @Override
    public boolean onPreload() {
        // The returned entry is cast to NetworkRefresher here and to SinkEndpoint in onUnload, so
        // the queue manager must return an object of both types or a ClassCastException follows.
        resetController = (NetworkRefresher) getQueueManager().createEndpoint( new ResetControlDispatcher( this ),
                NetworkRefresher.family );
        // Registers this module itself under the class, not the dispatcher that getInterface hands
        // out.
        SystemManager.registerModuleClass( NetworkRefresher.class, this );
        return super.onPreload();
    }
    
    @Override
    public boolean onLoad() {
        return super.onLoad();
    }

    @Override
    public void onUnload() {
        getQueueManager().releaseEndpoint( (SinkEndpoint) resetController );
        super.onUnload();
    }

    @Override
    public SystemListener getInterface(Class c) {
        NetworkRefresher controller = null;
        // Any other class gives null, and a null c throws at equals.
        if ( c.equals( NetworkRefresher.class ) ) {
            controller = resetController;
        }
        return (controller);
    }

    @Override
    public void loadUpdateReset() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?"," loadUpdateResetRequest in ResetService ");
        // A repeat while already requested or pending is ignored. Unlike the soft, dual-stack and
        // DHCP requests, this replaces any other state, so SOFT_RESET_PENDING becomes
        // LOAD_UPDATE_RESET_REQUEST.
        if (state2 !=ResetState.LOAD_UPDATE_RESET_PENDING && state2 !=ResetState.LOAD_UPDATE_RESET_REQUEST){
            state2 =ResetState.LOAD_UPDATE_RESET_REQUEST;
            notifyListeners();
        }
    }
  
    @Override
    public void requestDeferredReset() {
        if (state2 !=ResetState.FACTORY_RESET_PENDING && state2!=ResetState.FACTORY_RESET_REQUEST){
            // notifyListeners promotes this to FACTORY_RESET_PENDING at once, so listeners get two
            // snapshots, first REQUEST and then PENDING.
            state2=ResetState.FACTORY_RESET_REQUEST;
            notifyListeners();
        }
    }

    @Override
    public void hardResetRequest2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService hardResetRequest() CurrentState=" + state2);
        if (state2!=ResetState.HARD_RESET_REQUESTED && state2!=ResetState.HARD_RESET_PENDING) {
            state2=ResetState.HARD_RESET_REQUESTED;
            pauseRegistration2();
            notifyListeners();
        }
    }

    @Override
    public void softResetRequest2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService softResetRequest() CurrentState=" + state2);
        if (state2==ResetState.NO_RESET) {
            // Pausing before the state change means the first snapshot shows NO_RESET with PAUSE,
            // and the second shows SOFT_RESET_REQUESTED.
            pauseRegistration2();
            state2=ResetState.SOFT_RESET_REQUESTED;
            notifyListeners();
        }
    }

    
    @Override
    public void dualStackPhoneResetRequest2(int ispid) {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService dualStackPhoneResetRequest() CurrentState=" + state2+" deadIpStack="+ispid);
        if (state2==ResetState.NO_RESET) {
        	// The id is kept only when the request is accepted from NO_RESET.
        	deadIpStack = ispid;
            pauseRegistration2();
            state2 = ResetState.DUAL_STACK_RESET_REQUEST;
            notifyListeners();
        }
    }

    
    @Override
    public void pauseRegistration2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService pauseRegistration() CurrentState=" + state2);
        // Unconditional, so it also replaces STOP.
        registration2 = RunState.PAUSE;
        notifyListeners();
    }

    private void resumeRegistration2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService resumeRegistration() CurrentState=" + state2+" reg="+registration2);
        // STOP is left untouched, so after a DHCP reset registration stays stopped until
        // startRegistration2. NORMAL to NORMAL still notifies.
        if (registration2 == RunState.PAUSE || registration2 == RunState.NORMAL) {
            registration2 = RunState.NORMAL;
            notifyListeners();
        }
    }

    @Override
    public void stopRegistration2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService stopRegistration() CurrentState=" + state2);
        registration2=RunState.STOP;
        notifyListeners();
    }

    @Override
    public void startRegistration2() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService startRegistration() CurrentState=" + state2+" reg="+registration2);
        registration2=RunState.NORMAL;
        notifyListeners();
    }


    private void setDhcpOption2(DhcpOption option) {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService setDhcpOption() CurrentState=" + state2 +" DhcpOption=" + option );
        // Only the listed values are kept. Any other value, null included, falls back to
        // DHCP_FAST.
        if (   DhcpOption.DHCP_COLDBOOT   == option || DhcpOption.DHCP_FAST   == option || 
        	   DhcpOption.DHCP_DISABLED   == option ||
        	   DhcpOption.DHCPV4_ENABLED_DHCPV6_DISABLED   == option || 
        	   DhcpOption.DHCPV6_ENABLED_DHCPV4_DISABLED   == option || 
        	   DhcpOption.DHCPV4_ENABLED_DHCPV6_ENABLED   == option || 
        	   DhcpOption.DHCPV4_DISABLED_DHCPV6_DISABLED   == option ) {
        	ct_dhcpOption1 = option;           	
        } else
        	ct_dhcpOption1 = DhcpOption.DHCP_FAST;
    }

    @Override
    public void dhcpRequest2(DhcpOption option) {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService dhcpRequest() CurrentState=" + state2 +" DhcpOption="  + option);
        // When another reset is active, the option is discarded along with the request.
        if (state2==ResetState.NO_RESET) {
            setDhcpOption2(option);
            state2 = ResetState.RE_DHCP_REQUEST;
            notifyListeners();
        }
    }

  
    @Override
    public void onResetReady() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService got resetReady! CurrentState=" + state2+" reg="+registration2);
        // Each request moves to its pending form with exactly one update. For example,
        // SOFT_RESET_REQUESTED becomes SOFT_RESET_PENDING, and resumeRegistration2 sends the
        // snapshot with NORMAL.
        if (state2==ResetState.SOFT_RESET_REQUESTED){
            state2=ResetState.SOFT_RESET_PENDING;
            resumeRegistration2();
        } else if (state2==ResetState.HARD_RESET_REQUESTED){
            state2=ResetState.HARD_RESET_PENDING;
            notifyListeners();
        } else if (state2==ResetState.LOAD_UPDATE_RESET_REQUEST){
            state2=ResetState.LOAD_UPDATE_RESET_PENDING;
            notifyListeners();
        } else if (state2==ResetState.RE_DHCP_REQUEST){
            state2=ResetState.RE_DHCP_PENDING;
            // stopRegistration2 both sets STOP and sends the snapshot that carries
            // RE_DHCP_PENDING.
            stopRegistration2();
        } else if (state2==ResetState.DUAL_STACK_RESET_REQUEST){
			state2 = ResetState.DUAL_STACK_RESET_PENDING;
			resumeRegistration2();						
		} else if (registration2==RunState.PAUSE) {
            resumeRegistration2();
        }
    }

    @Override
    public void finishReset() {
        if (SystemLog.isLoggable(LogLevel.INFO))
            SystemLog.tracer.trace(getClass().getName(), "?","ResetService resetComplete() CurrentState=" + state2);
        // Clears hard, soft, DHCP, dual-stack and factory pending states.
        // LOAD_UPDATE_RESET_PENDING and all request states are left as they are. A snapshot is
        // sent after a clear, and registration2 and deadIpStack keep their values.
        if (isHardResetPending() || isSoftResetPending() || isDhcpPending() || isRegistrationResumed() || isResetDone()) {
            state2=ResetState.NO_RESET;
            ct_dhcpOption1 = DhcpOption.DHCP_FAST;
            notifyListeners();
        }
    }

    @Override
    public void onResetComplete() {
        // Same effect as calling finishReset directly.
        finishReset();
    }
    
    @Override
    public void subscribe(QueueKey key) {
        // Appended after existing listeners, so it is notified last.
        listeners.addListener( key, QueueKey.class );
    }
    
    @Override
    public void subscribeFront(QueueKey key) {
        if (SystemLog.isLoggable(LogLevel.INFO) )
            SystemLog.tracer.trace(getClass().getName(), " ","ResetService::subscribeFront");
        listeners.addListenerFirst( key,QueueKey.class );
    }
    
    @Override
    public void unsubscribe(QueueKey key) {
        listeners.removeListener( key, QueueKey.class );
    }

    private void notifyListeners(){
        // Each listener receives its own new ComponentStatus built from the current fields.
        SystemListener[] listens = listeners.getListeners( QueueKey.class );
        for (int i=0; i<listens.length; i++) {
            QueueKey systemListener = (QueueKey)listens[i];
            if (SystemLog.isLoggable(LogLevel.INFO) )
                SystemLog.tracer.trace(systemListener.getClass().getName(), "?","ResetService sendUpdate() CurrentState=" + state2  +", registration="+registration2+", length="+String.valueOf(listens.length)+", i="+String.valueOf(i));
            systemListener.statusChanged( new ComponentStatus(state2, 
                                                              registration2,
                                                              ct_dhcpOption1,
                                                              deadIpStack) );
        }
        //after notification factory reset request status changes to pending
        if (state2==ResetState.FACTORY_RESET_REQUEST){
            // Recurses only once, because the second pass sees FACTORY_RESET_PENDING and does not
            // repeat.
            state2=ResetState.FACTORY_RESET_PENDING;
            notifyListeners();
        }
    }

    private boolean isHardResetPending(){
        return state2==ResetState.HARD_RESET_PENDING;
    }

    private boolean isSoftResetPending(){
        return state2==ResetState.SOFT_RESET_PENDING;
    }
  
    private boolean isDhcpPending(){
        return state2==ResetState.RE_DHCP_PENDING;
    }
  
    private boolean isResetDone() {
        // Used by finishReset, where a factory reset counts as done once it is pending.
        return state2==ResetState.FACTORY_RESET_PENDING;
    }

    public boolean isRegistrationResumed() {
        // True only in DUAL_STACK_RESET_PENDING, and registration2 plays no part in the result.
        return state2==ResetState.DUAL_STACK_RESET_PENDING;
    }

}

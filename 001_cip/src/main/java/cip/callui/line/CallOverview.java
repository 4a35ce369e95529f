/*
 * Coordinates a call screen's line children. Call-agent callbacks arrive through
 * OverviewCallListener, which builds line models and passes them to the view with notifyView,
 * while view events reach onModelEvent, which opens, closes or switches the active line child.
 * activeChildName is the shared selection state: "" means no line, "Overview" means the overview
 * itself, and any other value is the key of an open line child. Automatic switching to the primary
 * call waits until ten seconds have passed since the last activity, using lastActivityTime and a
 * one-shot Timer2. registerListeners must run before events arrive, because it creates the sinks,
 * the line reservation, the timer queue and dialInputMode that later code uses.
 */
package cip.callui.line;

import cip.app.Application;
import cip.app.AppEvent;
import cip.app.AppListener;
import cip.app.CloseReason;
import cip.app.ContextSettings;
import cip.app.KeyEvent;
import cip.app.KeyFeature;
import cip.app.NavigationFeatures;
import cip.app.ValueListenerDispatcher;
import cip.callagent.AgentHandle;
import cip.callagent.CallAgentState;
import cip.callagent.CallItem;
import cip.callagent.CallListener;
import cip.callagent.CallSender;
import cip.callagent.CallSink;
import cip.callagent.CallState;
import cip.callagent.ItemListener;
import cip.callagent.NumberEvent;
import callui.AgentProvider;
import callui.CallUiLog;
import callui.DialerWindow;
import callui.FeatureResource;
import callui.InputModeProperty;
import cip.cfg.KeyMap;
import cip.comp.ComponentModel;
import cip.comp.ComponentLink;
import cip.ui.view.EditCommand;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Enumeration;

public final class CallOverview 
extends ComponentModel
implements ContextSettings, AgentProvider, IPropertyListener, ConnectionListener, TimerListener
{
    /**
     * These are static, so the values read from the vendor-config properties are shared by every
     * instance; both stay true when the property is missing.
     */
    private static boolean autoSelectLine = true;
    private static boolean autoCallSelect = true;
    /**
     * Sink created in registerListeners and also registered with callAgent as its CallSender, so
     * agent callbacks reach OverviewCallListener.
     */
    private SinkEndpoint callAgentListener;
    private final ItemListener callAgent;
    /**
     * Pending auto-select timer, or null; timerFired and timerCanceled reset it to null so
     * switchChild creates a fresh timer instead of rescheduling a finished one.
     */
    private Timer2 overviewTimer = null;
    private QueueHandle timerListener;
    /**
     * Package-visible because OverviewCallListener.setEnabled reads it; "Overview" is set only
     * when the active line is closed back to the overview.
     */
    String activeChildName = "";
    private SinkEndpoint lineListener;
    private SinkEndpoint modelListener;
    /**
     * Reservation on the "resource.line" module; package-visible because
     * OverviewCallListener.start marks it wanted again.
     */
    Reservation lineMenu;
    private FeatureResource lineResource;
    /**
     * Model name of the open dialer child, or "" when no dialer is open.
     */
    private String dialChildName = "";
    /**
     * Time in milliseconds of the last markActivity call; switchChild measures the ten-second idle
     * period from it.
     */
    public static long lastActivityTime = 0;
    /**
     * Slot indexes at or above this value get sidecar models in OverviewCallListener, and lower
     * ones get main-display models.
     */
    final int splitIndex;

	/**
	 * Set true by OverviewCallListener.start and false by stop; opening a dialer and toggling
	 * child displays happen only while it is true.
	 */
	boolean connected = false;

	/**
	 * Assigned at the end of registerListeners, so the dial-mode token branches in setValue rely
	 * on listeners having been registered.
	 */
	private InputModeProperty dialInputMode;

    public CallOverview(ItemListener callAgent, AppEvent appEvent) {
        super("Call-Overview", appEvent);
        this.callAgent = callAgent;
        splitIndex = KeyMap.getMaxSlots();
    }
    
    /**
     * With no line child selected, the container's own selection logic runs; otherwise every
     * child's display is enabled and the current line child is reopened.
     */
    @Override
    public final void onActivate() {
        if (activeChildName.equals("") || activeChildName.equals("Overview")) {
            super.onActivate();
        }
        else {
            getApplicationProxy().setFeatureState(true, CloseReason.active);
        	notifyChildren(true);
        	openChild(activeChildName);
        }
    }

    /**
     * With automatic call selection off this returns the current time, so the idle time in
     * switchChild is about zero and delta 1 always takes the timer path, whose timerFired then
     * does nothing.
     */
    public static long getLastActivityTime() {
        if (!autoCallSelect) return System.currentTimeMillis();
        return lastActivityTime;
    }
    
    /**
     * Restarts a pending auto-select timer at the full ten seconds, so each user action postpones
     * the automatic switch.
     */
    protected final void markActivity() {
        if( overviewTimer != null ) {
        	overviewTimer.reschedule(10000L);
        }

        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * A CallItem payload (a line key) is invoked with the action; any other payload goes to the
     * call agent.
     */
    @Override
    public final void setValue(AppEvent appEvent, int action) {
        // While key events are on, keypad keys going down go to onKeyPressed.
        if (keyEventsActive && appEvent instanceof KeyFeature) {
            if (action == AppEvent.REASON_DOWN) {
                onKeyPressed(((KeyFeature)appEvent).getKeyEvent());
            }
            return;
        }
        if( appEvent.getData() != null && appEvent.getData().getClass() == CallItem.class) {
            markActivity();
            ((CallItem)appEvent.getData()).setPriority(action);
        } else {
            markActivity();
            callAgent.setValue(appEvent, 0);
        }
        // Independently of the branch above, the two edit-command tokens set the dialer input mode
        // to 1 or 0 and commit it.
        if ( appEvent.getData() != null ){
	        if( appEvent.getData().equals(EditCommand.TOKEN_31)){
				dialInputMode.setMode(1);
				dialInputMode.commit();
			}else if( appEvent.getData().equals(EditCommand.TOKEN_32)){
				dialInputMode.setMode(0);
				dialInputMode.commit();
			}
    	}
    }
    
    @Override
    public final void cancelled(Reservation reservation, Resource2 resource) {
    }

    @Override
    public final void released(Reservation reservation, Resource2 resource) {
    }

    /**
     * Hands the model sink to the line resource when it binds the line view.
     */
    @Override
    public final void reserved(Reservation reservation, Resource2 resource) {
        ((FeatureResource)resource).dispatch((ContextSettings)modelListener);
    }

    /**
     * Cancels the reservation and immediately marks it wanted again, so the line resource stays
     * requested after a deselection.
     */
    @Override
    public final void activeChanged(Reservation reservation, Resource2 resource, boolean blocked) {
        ((FeatureResource)resource).fire();
        reservation.cancel();
        reservation.setWanted(true);
    }

    /**
     * Fires once; with auto call select on, it moves to the primary call after the delay
     * switchChild scheduled.
     */
    @Override
    public final void timerFired(Timer2 timer) {
        overviewTimer=null;
        if( autoCallSelect ) refreshSelection();
    }

    @Override
    public final void timerCanceled(Timer2 timer) {
        overviewTimer=null;
    }
    
    /**
     * Only the dialer this container opened is handled; after removing it, the primary call is
     * selected again.
     */
    @Override
    public final void onResult(int direction, Object obj, Object data) {
        if ( ((String)data).equals(dialChildName)) {
            removeChild(dialChildName);
            dialChildName = "";
            refreshSelection();
        }
    }
    
    @Override
    public final void onCancel(int direction, Object obj, Object data) {
    }

    // Listener handshake
    
    @Override
    protected final void onStart() {
        // Order matters: each sink must exist before it is used, the call sink before it is added
        // to the agent as sender, the connection sink before the line reservation, and the timer
        // queue before switchChild can create a Timer2.
        callAgentListener = getApplicationProxy().createEndpoint(CallListener.CALL_FAMILY, new CallSink(new OverviewCallListener(this)));

        lineListener = getApplicationProxy().createEndpoint(ConnectionListener.family, new ConnectionListenerDispatcher(this));
        lineResource = (FeatureResource)SystemManager.getModuleByName("resource.line");
        lineMenu = lineResource.reserve((ConnectionListener)lineListener, 31);
        modelListener = getApplicationProxy().createEndpoint(ContextSettings.family, new ValueListenerDispatcher(this));
        timerListener = (QueueHandle)getApplicationProxy().createEndpoint(TimerListener.family, new ManagerListener(this));

        lineMenu.setWanted(true);
        // added last: the agent's start and call events reach this page on its own thread at once
        // (start uses lineMenu, a call's switch the timer queue)
        callAgent.addEvent((CallSender)callAgentListener);

        Property property;
        // Reads the current value at once through propertyChanged and listens for later changes; a
        // missing property is only logged and the static default stays.
        try {
            property = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autoselectline");
            property.addListener(this);
            propertyChanged(property);
        }
    	catch(PropertyException e) { 
    		if (CallUiLog.isLevelEnabled(LogLevel.INFO)) { 
    			CallUiLog.loggerFactory.warn(getClass().getName(),"?", "NOT FOUND AUTO SELECT LINE PROPERTY"); 
    		} 
    	}
    	try { 
            property = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect");
    		property.addListener(this);
    		propertyChanged(property);
    	} 
    	catch(PropertyException e) { 
    		if (CallUiLog.isLevelEnabled(LogLevel.INFO)) { 
    			CallUiLog.loggerFactory.warn(getClass().getName(),"?", "NOT FOUND AUTO CALL SELECT PROPERTY"); 
    		} 
    	}
		dialInputMode = (InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
    }
    
    @Override
    protected final void onStop() {
        // resetState runs first and without the view event, while lineMenu is still held, because
        // it calls setWanted on the reservation before release below.
        resetState(false);
        callAgent.removeEvent((CallSender)callAgentListener);
        getApplicationProxy().destroyEndpoint(callAgentListener);
        getApplicationProxy().destroyEndpoint(lineListener);
        getApplicationProxy().destroyEndpoint(modelListener);
        getApplicationProxy().destroyEndpoint(timerListener);
        lineMenu.release();
        try {
            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autoselectline").removeListener(this);
        }
        catch (PropertyException e) { 
            if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) { 
                CallUiLog.loggerFactory.error(getClass().getName(), "?", e.toString()); 
            }
        }
        try {
            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.autocallselect").removeListener(this);
        }
        catch (PropertyException e) { 
            if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) { 
                CallUiLog.loggerFactory.error(getClass().getName(), "?", e.toString()); 
            }
        }
    }

    // View Service Methods
    
    @Override
    protected final void onShow() {
        // Key events start after the view is shown; onViewHidden stops them only if they are still
        // active.
        super.onShow();
        startKeyEvents();
        // the lines are drawn again: a page that left the window cleared it
        if (connected) {
            notifyChildren(true);
        }
    }

    @Override
    protected final void onHide() {
        // switchChild clears keyEventsActive, so hiding after a switch skips both the super call
        // and stopKeyEvents.
        if (keyEventsActive) {
	        super.onHide();
	        stopKeyEvents();
        }
    }

    /**
     * Opens a dialer child seeded with the initial text, but only while connected; its model name
     * is stored so that onDialChildRemoved and resetState can find it.
     */
    private void addDialChild(String initial) {
    	if (connected) {
	        ComponentLink child = new DialerWindow(getApplicationProxy(), initial);
	        dialChildName = child.getModelName();
	        addChild(child);
	        openChild(child.getModelName());
    	}
    }

    /**
     * Digits, '*', '#' and '+' start dialling with the key's text as the initial number; the
     * feature state and the active flag are set even when no dialer opens.
     */
    protected final void onKeyPressed(KeyEvent keyEvent) {
        if (Character.isDigit(keyEvent.character) || keyEvent.character == '*' || keyEvent.character == '#' || keyEvent.character == '+') {
            addDialChild(keyEvent.toString());
            getApplicationProxy().setFeatureState(true, CloseReason.featureInactive);
            getApplicationProxy().setActive(true);
        }
    }

    // Application Service Shortcuts
    
    public final void onAppFocusLost() {
    	// Children's displays are turned off only when a different application, compared by app
    	// id, becomes current.
    	if (connected) {
	    	Application application = SystemManager.getApplicationManager().getCurrentApplication();
	    	if( application != null && application.getAppId() != getApplicationProxy().getAppId()) {
	    		notifyChildren(false);
	    	}
	    }
    }

    public final void onResumed() {
    	if (connected) {
			notifyChildren(true);
		}
        // a line chosen while the application was in the background opens now
        ComponentLink line = getChild(activeChildName);
        if (line != null && getOpenChild() != line && dialChildName.equals("")) {
            openChild(line);
        }
        getApplicationProxy().setActive(true);
    }
    
    /**
     * Expects every child's view control component to be a CallLineView and enables or disables
     * its display.
     */
    private final void notifyChildren(boolean display) {
        final Enumeration children = getChildren();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (!(child instanceof CallListItem)) {
                continue;
            }
            CallLineView lineView = ((CallListItem)child).lineView;
            if (display) {
                lineView.enableDisplay();
            }
            else {
                lineView.disableDisplay();
            }
        }
    }

    // AgentProvider
    
    @Override
    public final AgentHandle getAgent() {
        // Delegates to the active line child's model, which must be an AgentProvider; returns
        // AgentHandle.NONE when no line child is active.
        if (!activeChildName.equals("") && !activeChildName.equals("Overview")) {
            AgentProvider childModel = (AgentProvider)getChild(activeChildName).getModel();
            return childModel.getAgent();
        }
        else {
        	return AgentHandle.NONE;
        }
    }

    // key id updates
    
    public int updateActiveLineIndex(){
        // Falls back to index 1 when no line child is active, then reports the index through
        // onSoftKey to every registered system listener, each of which must be an AppListener.
        int activeIndex = 1;
        if (!activeChildName.equals("") && !activeChildName.equals("Overview")) {
            LineModel lineModel = (LineModel)(LineModel)getChild(activeChildName).getModel();
            activeIndex = lineModel.getLineId();
        }
        SystemListener[] list = SystemManager.getApplicationManager().getListeners();
        for( int ii = 0; ii < list.length; ii++ )
        {
            ((AppListener)list[ii]).onSoftKey(activeIndex);
        }
        return activeIndex;
    }
    
    /**
     * Opens the primary call when it differs from the current selection and closes the previous
     * line child first; the new key is stored before closeChild, so the closing code already sees
     * it.
     */
    private void refreshSelection() {
        CallListItem selectedItem = findPrimaryCall();
        if (selectedItem != null && selectedItem.getPriority() != -1 && !activeChildName.equals(selectedItem.getKey())) {
            if (!activeChildName.equals("") && !activeChildName.equals("Overview")) {
                String currentActive = activeChildName;
                activeChildName = selectedItem.getKey();
                closeChild(currentActive);
            }
            getApplicationProxy().setFeatureState(true, CloseReason.active);
            openChild(selectedItem.getKey());
            activeChildName = selectedItem.getKey();
        }
        if (selectedItem == null || selectedItem.getPriority() == -1 ) {
        	activeChildName = "";

        	// when no line alive
            getApplicationProxy().setFeatureState(false, CloseReason.featureInactive);
            getApplicationProxy().setActive(false);
            getApplicationProxy().setCloseReason(CloseReason.appKeyInactive);
        }
        updateActiveLineIndex();
    }

    /**
     * Skips children that are not CallListItem and returns null when none remain. A later child
     * replaces the current result whenever isBefore says it is not before it, so for children A
     * then B with B.isBefore(A) false, B is returned.
     */
    public CallListItem findPrimaryCall() {
        final Enumeration children = getChildren();
        CallListItem currentResult = null;
        while (children.hasMoreElements()) {
            Object object = children.nextElement();
            if (!(object instanceof CallListItem)) {
                continue;
            }
            CallListItem callItem = (CallListItem)object;
            if (currentResult == null) {
                currentResult = callItem;
            }
            else {
                if (!callItem.isBefore(currentResult)) {
                    currentResult = callItem;
                }
            }
        }
        return currentResult;
    }
    
    @Override
    protected final void onModelEvent(int direction, Object obj, Object data) {
        // Some ids pair with OverviewView: the view forwards its 3145762 event as 3145763 and
        // sends 3145745 from its dial action.
        switch (direction) {
            case 3145763:
                CallAgentState agentState = (CallAgentState)data;
                callAgent.setValue(agentState, 0);
                break;
        
            case 3145746:
                // The trimmed text becomes the number: " 12 " gives 12, an empty string gives 0,
                // and non-numeric text such as "1a" gives -1.
                String selectedNumber = ((String)data).trim();
                int intNumber = 0;
                if (!selectedNumber.equals("")) {
        			try {
        			    intNumber = Integer.parseInt(selectedNumber);
        			}
        			catch (NumberFormatException e) {
        			    intNumber = -1;
        			}
                }
                callAgent.setValue(new NumberEvent(intNumber), 0);
                break;
                
            case 3145730:
                // delta 1 allows a delayed switch, and -1 blocks it when auto line select is off
                // and the overview is not shown. When nothing is selected, 0 forces an immediate
                // switch; for example, "" with autoSelectLine false gives -1 and then 0.
                int delta = 1;
    
                if (!autoSelectLine && !activeChildName.equals("Overview")) {
                    delta = -1;
                }
                if( activeChildName.equals("")){
                    delta = 0;
                }
                // Only an event for the primary call triggers a switch; events for other lines
                // leave the selection alone.
                if (delta != -1 && ((String)data).equals(findPrimaryCall().getKey())) {
                    switchChild((String)data, delta, false);
                }
                if (delta == 0) {
                    getApplicationProxy().setFocusMode(2);
                    getApplicationProxy().setFeatureState(true, CloseReason.active);
                    getApplicationProxy().setActive(true);
                }
                getApplicationProxy().getNavigation(NavigationFeatures.KEY_1).setEnabled(true);
                getApplicationProxy().getNavigation(NavigationFeatures.KEY_2).setEnabled(true);
                break;

            case 3145731:
                // An explicit selection switches at once with navigation, which also removes an
                // open dialer child.
                switchChild((String)data, 0, true);
                getApplicationProxy().setFeatureState(true, CloseReason.active);
                getApplicationProxy().getNavigation(NavigationFeatures.KEY_1).setEnabled(true);
                getApplicationProxy().getNavigation(NavigationFeatures.KEY_2).setEnabled(true);
                getApplicationProxy().markOpenedByUser();
                getApplicationProxy().setActive(true);
                break;
    
            case 3145732:
                // Closing the active line clears the selection before refreshSelection looks for
                // the next call; if none is found, the app is made inactive.
                if (((String)data).equals(activeChildName)) {
                    activeChildName = "";
                    closeChild((String)data);
                    refreshSelection(); // this will change activeChildName if there is a candidate
                    if (activeChildName.equals("")) {
                        getApplicationProxy().setFeatureState(false, CloseReason.featureInactive);
                        getApplicationProxy().setActive(false);
                        getApplicationProxy().getNavigation(NavigationFeatures.KEY_1).setEnabled(true);
                        getApplicationProxy().getNavigation(NavigationFeatures.KEY_2).setEnabled(true);
                        // the overview is the page left: keypad keys open the dialer again (a switch
                        // made while the application was in the background cleared them, and the
                        // line it chose never opened, so no onShow follows)
                        if (dialChildName.equals("")) {
                            startKeyEvents();
                        }
                    }
                    updateActiveLineIndex();
                }
                break;
    
            case 3145745:
                // Opens an empty dialer; when not connected, only the feature state and the active
                // flag change.
                addDialChild("");
                getApplicationProxy().setFeatureState(true, CloseReason.featureInactive);
                getApplicationProxy().setActive(true);
                break;
                            
            // Closing the active line here returns to the overview instead of no selection, and
            // disables the two navigation keys.
            case 3145761:
                if (((String)data).equals(activeChildName)) {
                    activeChildName = "Overview";
                    closeChild((String)data);
                    getApplicationProxy().setFeatureState(false, CloseReason.featureInactive);
                    getApplicationProxy().getNavigation(NavigationFeatures.KEY_1).setEnabled(false);
                    getApplicationProxy().getNavigation(NavigationFeatures.KEY_2).setEnabled(false);
                }
                getApplicationProxy().setActive(false);
                updateActiveLineIndex();
                break;

            default:
                break;
        }
    }
    
    @Override
    public final void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.vendorconfig.autoselectline")) {
            autoSelectLine = ((BooleanProperty)property).getValue();
        }
        else if (property.getName().equals("device.settings.config.vendorconfig.autocallselect")) {
            autoCallSelect = ((BooleanProperty)property).getValue();
        }
    }
    
    @Override
    public final void propertyAdded(Property property) {
    }

    @Override
    public final void propertyRemoved(Property property) {
    }

    // Resets the features state

    void resetState(boolean withEvent) {
    	
        // Clears dynamic features, status text, the active line child and the dialer; withEvent
        // also sends the id that OverviewView handles by clearing its controller and hiding.
        setDynamicFeatures(new AppEvent[0]);
        setStatusText("");
    
        if (!activeChildName.equals("")) {
            closeChild(activeChildName);
            activeChildName = "";
            updateActiveLineIndex();
        }
    
        if (!dialChildName.equals("")) {
            removeChild(dialChildName);
            dialChildName = "";
        }

        getApplicationProxy().setFeatureState(false, CloseReason.featureInactive);
        lineMenu.setWanted(false);
    
        if( overviewTimer != null ) {
        	overviewTimer.cancel();
        }
    
        if (withEvent) {
            // Resets view
            notifyView(3145729);
        }
        OverViewContainer.unregisterKeyPadListener(null);
    }

    /** Key events: while on, keypad keys go to onKeyPressed. */
    private boolean keyEventsActive = false;

    void startKeyEvents() {
        keyEventsActive = true;
    }

    void stopKeyEvents() {
        keyEventsActive = false;
    }

    /** The line child in front, or null. */
    CallListItem getCurrentCallItem() {
        ComponentLink link = getChild(activeChildName);
        return (link instanceof CallListItem) ? (CallListItem)link : null;
    }

    /** The call state of the line in front; NONE without one. */
    CallState getState() {
        CallListItem item = getCurrentCallItem();
        return (item != null) ? ((LineModel)item.getModel()).getState() : CallState.NONE;
    }

    /** Closes the named child; it stays a child. */
    private void closeChild(String name) {
        ComponentLink link = getChild(name);
        if (link != null && link.getModel() != null) {
            LineModel line = (LineModel)link.getModel();
            int callId = line.currentCallId;
            long timestamp = line.callTimestamp;
            line.closeMe();
            // it keeps listening to its line (closing stopped it), and its call still ranks it
            line.start();
            line.currentCallId = callId;
            line.callTimestamp = timestamp;
        }
    }

    void removeChild(String name) {
        removeChild(getChild(name));
    }

    /** A line's entry is gone: it can no longer be the selected line. */
    void removeListItem(String name) {
        if (name.equals(activeChildName)) {
            activeChildName = "";
        }
    }

    /** The application gained or lost the focus. */
    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        if (foreground) {
            onResumed();
        } else {
            onAppFocusLost();
        }
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void onDestroy() {
    }

    /** Features a line child did not handle. */
    @Override
    protected void handleEvent(AppEvent event, int key) {
        setValue(event, key);
    }

    // Updates the status row
    
    private final void setStatusText(String text) {
        setStatus(createStatus(text));
    }

    /**
     * Does nothing if key is already active. delta 0, or delta 1 after ten seconds without
     * activity, switches now and cancels any pending timer; otherwise delta 1 schedules the timer
     * for the rest of the ten seconds, and -1 does nothing.
     */
    private void switchChild(String key, int delta, boolean withNavigation) {
        if( activeChildName.equals(key)) {
            return;
        }
        if (delta == 0 || delta != -1 && System.currentTimeMillis() - getLastActivityTime() >= 10000L) {
            if (overviewTimer != null) {
                overviewTimer.cancel();
            }
            // An open dialer blocks automatic switching; only a switch with navigation removes it.
            if (!dialChildName.equals("") && !withNavigation) {
                return;
            }
            boolean success = false;
            if (!activeChildName.equals("") && !activeChildName.equals("Overview")) {
                String old = activeChildName;
                activeChildName = key;
                closeChild(old);
                success = true;
            }
            if (withNavigation) {
                removeChild(dialChildName);
                dialChildName = "";
            }
            activeChildName = key;
            keyEventsActive = false;
            updateActiveLineIndex();
            // The new child is opened here when the application is open (in focus; else gaining
            // the focus opens it); closing the old one brought this page to the front.
            if (getApplicationProxy().isForeground()) {
                notifyChildren(true);
                openChild(activeChildName);
            }
        }
        else if (delta != -1) {
            if( overviewTimer != null ) {
                // The delay is what remains of the ten seconds: activity 3000 ms ago gives 10000 -
                // 3000 = 7000 ms.
                overviewTimer.restart((10000L - (System.currentTimeMillis() - getLastActivityTime())), 1);
            }
            else {
                overviewTimer = new Timer2(timerListener, (10000L - (System.currentTimeMillis() - getLastActivityTime())), 1, "OverviewModel");
            }
        }
    }
}

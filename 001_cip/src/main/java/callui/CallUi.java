/*
 * Runs the call screen as a component application with a single overview container over the call
 * agent service. initialize builds that container and starts it with the shared feature queue and
 * icon map. It also reserves the on-hook and off-hook switch resources and opens endpoints for
 * value and connection messages; onStop stops, releases and unregisters all of this. Hook switch
 * changes arrive through setValue and go to the overview, either as an event or as a direct view
 * action. Focus callbacks show, hide or restore the overview and turn the app manager off and on,
 * while enable and disable swap the star key's invocation flags.
 */
package callui;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.AppManager;
import cip.app.ApplicationScreen;
import cip.app.ContextSettings;
import cip.app.ValueListenerDispatcher;
import cip.app.ValueListenerProxy;
import cip.app.KeyEvent;
import cip.app.NavigationFeatures;
import cip.app.PlusDialModule;
import cip.callagent.CallAgentService;
import cip.callagent.CallAgentState;
import cip.callagent.CallState;
import cip.callui.line.CallOverview;
import cip.callui.line.DesktopLayout;
import cip.callui.line.DialKeyIconMap;
import cip.callui.line.FeatureButtons;
import cip.callui.line.OverViewContainer;
import cip.comp.ComponentApplication;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaResource;
import cip.props.PropertyException;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ConnectionListenerProxy;
import cip.system.SystemManager;

public class CallUi extends ComponentApplication implements ContextSettings, ConnectionListener, PlusDialModule {
    /**
     * Starts empty so that sendEvent and getCurrentAgentState, which check the length, report no
     * call until initialize puts the one container in. The focus callbacks read index 0 directly,
     * so they need initialize to have run.
     */
    protected OverViewContainer[] callViews = new OverViewContainer[0];
    private DesktopLayout callView;
    private FeatureButtons callQueue;
    private final DialKeyIconMap callStatusHolder = new DialKeyIconMap();
    /**
     * Reserved in initialize and marked unwanted and released in onStop; activeChanged requests
     * them again.
     */
    private Reservation onHookSwitch, offHookSwitch;
    private ConnectionListenerProxy eventHandler;
    private ValueListenerProxy hookSwitchListener;
    /**
     * Disabled by onShow and enabled again by onLostFocus, so it is off while the overview is
     * shown.
     */
    private AppManager callUiMode = null;
    /** Flags of the '*' keypad feature while plus dialling is on; -1 while it is off. */
    private int starFlags = -1;

    private final MessageSink listener = new MessageRelay(this);

	@Override
	protected final int getQueuePriority() {
		return 7;
	}   
    
    @Override
    public final void gotFocus(ApplicationScreen screen) {
        setHelpIndexes();
        onShow(screen);
        // Idle mode is switched on only while the overview's model is its own front model, the
        // same test canLoseFocus uses; onLostFocus switches it off again.
        if (callViews[0].getModel().getFrontModel() == callViews[0].getModel()) {
            setIdleEnabled(true);
        }
    }
    
    protected void onReset() {
    	// Do nothing.
    }
    
    @Override
    protected void onMinimized(ApplicationScreen source) {
    	// do nothing. 
    }
    
           
    @Override
    protected final boolean onPreload() {
        // A failed superclass preload returns before the plus-dial module is registered or the
        // property is added.
        if (!super.onPreload()) {
            return false;
        }
        SystemManager.registerModuleClass(PlusDialModule.class, this);
        // The dial input mode property is created only when it is missing, so an existing one
        // keeps its value. A PropertyException is only logged, and preload goes on.
        if (!SystemManager.getPropertyManager().propertyExists("device.system.modules.callui.dialinputmode")) {
            InputModeProperty p = new InputModeProperty();
            try {
                SystemManager.getPropertyManager().addProperty(p, "device.system.modules.callui.dialinputmode", true);
            } catch (PropertyException e) {
                if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) {
                    CallUiLog.loggerFactory.error(this.getClass().getName(), "?", "Failed to add property: device.system.modules.callui.dialinputmode");
                }
            }
        }
        // Preload succeeds according to isAutoStart, which is true here unless a subclass
        // overrides it.
        return isAutoStart();
    }
    
    @Override
    protected final boolean initialize() {
        // Register the CallUI log domain for the lifetime of the application.
        CallUiLog.loggerInterface.register(CallUiLog.logDomain, CallUiLog.levelListener);
        AppEvent rootComponent = new AppDescriptor("", false, 0, null);
        callView = new DesktopLayout(CallUiComponentFactory.INSTANCE, rootComponent);
        final CallAgentService callAgentFeature = (CallAgentService) SystemManager.getModuleForClass(CallAgentService.class).
        getInterface(CallAgentService.class);
        // Exactly one container is created; the rest of the class only ever reads index 0.
        callViews = new OverViewContainer[1];
        callQueue = FeatureButtons.createInstance(getQueueManager());
        for (int i = 0; i < callViews.length; i++) {
            callViews[i] = new OverViewContainer(callAgentFeature, this, callView, CallUiComponentFactory.INSTANCE, rootComponent, callQueue);
            callViews[i].getView().setStatus(true, "");
            callQueue.start();
            callViews[i].start();
            CallOverview m = (CallOverview) (callViews[i]).getModel();
        }

        // Endpoint for hook switch value changes; reserved adds it as the listener of each hook
        // switch resource once that resource is granted.
        hookSwitchListener = (ValueListenerProxy) getQueueManager().createEndpoint(
                new ValueListenerDispatcher(this), ContextSettings.FAMILY);
        // Both hook switch resources are reserved at the same priority and are marked wanted
        // below, after the connection endpoint exists.
        onHookSwitch = SystemManager.getModuleByName("onhookswitch").reserve(this, 31);
        offHookSwitch = SystemManager.getModuleByName("offhookswitch").reserve(this, 31);
        eventHandler = (ConnectionListenerProxy) getQueueManager().createEndpoint(new ConnectionListenerDispatcher(this), ConnectionListener.family);
        onHookSwitch.setWanted(true);
        offHookSwitch.setWanted(true);
        overview = callViews[0];
        callStatusHolder.start();
        callUiMode = (AppManager) SystemManager.getModuleForClass(AppManager.class).getInterface(AppManager.class);
        // A subclass whose isVisible is false finishes all setup but returns false without raising
        // the screen.
        if (!isVisible()) {
            return false;
        }
        raise();
        return true;
    }
    
    @Override
    protected final void setHelpIndexes() {
        getKeypadFeature(KeyEvent.KEY_0).setHelpIndex(8000); // 0
        getKeypadFeature(KeyEvent.KEY_1).setHelpIndex(8001); // 1
        getKeypadFeature(KeyEvent.KEY_2).setHelpIndex(8002); // 2
        getKeypadFeature(KeyEvent.KEY_3).setHelpIndex(8003); // 3
        getKeypadFeature(KeyEvent.KEY_4).setHelpIndex(8004); // 4
        getKeypadFeature(KeyEvent.KEY_5).setHelpIndex(8005); // 5
        getKeypadFeature(KeyEvent.KEY_6).setHelpIndex(8006); // 6
        getKeypadFeature(KeyEvent.KEY_7).setHelpIndex(8007); // 7
        getKeypadFeature(KeyEvent.KEY_8).setHelpIndex(8008); // 8
        getKeypadFeature(KeyEvent.KEY_9).setHelpIndex(8009); // 9
        getKeypadFeature(KeyEvent.KEY_POUND).setHelpIndex(8010); // #
        getKeypadFeature(KeyEvent.KEY_STAR).setHelpIndex(8011); // *
        getNavigationFeature(NavigationFeatures.UP).setHelpIndex(8087); // Up
        getNavigationFeature(NavigationFeatures.DOWN).setHelpIndex(8087); // Down
        getNavigationFeature(NavigationFeatures.LEFT).setHelpIndex(8164); // Left
        getNavigationFeature(NavigationFeatures.RIGHT).setHelpIndex(8165); // Right
    }
    
    @Override
    protected final void onStop() {
        // Teardown order: subclass reset, icon map, containers, queue, then the hook switches are
        // made unwanted and released, then both endpoints, the shutdown request, and last the log
        // domain and the plus-dial registration.
        onReset();
        callStatusHolder.stop();
        for (int i = 0; i < callViews.length; i++) {
            (callViews[i]).close();
        }
        callQueue.stop();
        onHookSwitch.setWanted(false);
        offHookSwitch.setWanted(false);
        onHookSwitch.release();
        offHookSwitch.release();
        getQueueManager().releaseEndpoint(hookSwitchListener);
        getQueueManager().releaseEndpoint(eventHandler);
        requestToShutdown();
        CallUiLog.loggerInterface.unregister(CallUiLog.logDomain);
        SystemManager.unregisterModuleClass(PlusDialModule.class);
        super.onStop();
    }

    /**
     * Plus dialling on: the '*' key reports going down, coming up and being cancelled, so that
     * holding it can be timed and turned into '+'.
     */
    public final void enable() {
        AppEvent star = getKeypadFeature(KeyEvent.KEY_STAR);
        // starFlags below zero means nothing is saved yet, so a second enable keeps the first
        // saved flags instead of overwriting them with the plus-dial flags.
        if (star != null && starFlags < 0) {
            starFlags = star.getInvocationFlags();
            star.setInvocationFlags(AppEvent.REASON_DOWN | AppEvent.REASON_UP | AppEvent.REASON_CANCEL);
        }
    }

    /** Plus dialling off: the '*' key gets its own flags back. */
    public final void disable() {
        AppEvent star = getKeypadFeature(KeyEvent.KEY_STAR);
        // Flags are written back only if enable saved them. starFlags returns to -1 even when the
        // key is missing, so the next enable saves afresh.
        if (star != null && starFlags >= 0) {
            star.setInvocationFlags(starFlags);
        }
        starFlags = -1;
    }
    
    @Override
    public final MessageSink createSink(MessageFamily msgFamily) {
        if (msgFamily.getId() == ContextSettings.FAMILY.getId()) {
            return listener;
        }
        return super.createSink(msgFamily);
    }
    
    @Override
    protected final void onShow(ApplicationScreen screen) {
        (callViews[0]).focusComponent = null;
        (callViews[0]).show();
        (callViews[0]).refresh();
        // After the overview is shown and refreshed with no remembered focus component, the app
        // manager is disabled until onLostFocus.
        callUiMode.setEnabled(false);
    }
    
    /** The idle page (the overview in front) gives the front to an application that asks for it; a call's page keeps it. */
    @Override
    protected final boolean canLoseFocus() {
        return callViews[0].getModel().getFrontModel() == callViews[0].getModel();
    }

    @Override
    protected final void onLostFocus(ApplicationScreen screen, boolean change) {
        setIdleEnabled(false);
        (callViews[0]).focusComponent = null;
        // When change is false the overview is hidden; when it is true the overview is restored.
        // In both cases idle mode is off and the app manager is enabled again.
        if (!change) {
            (callViews[0]).hide();
        } else {
            (callViews[0]).restore();
        }
        callUiMode.setEnabled(true);
    }
    
    @Override
    public final void setValue(AppEvent feature, int topPid) {
        // Only features whose class is exactly HookSwitchFeature are handled; their data is the
        // name of the switch resource that changed.
        if (feature.getClass() == HookSwitchFeature.class) {
            HookSwitchFeature hmm = (HookSwitchFeature) feature;
            if (((String) hmm.getData()).equals("offhookswitch")) {
                // Off-hook is first offered to the overview as an event. When sendEvent returns
                // false (no container, call state NONE, or the event not taken), the view performs
                // the off-hook action directly. On-hook always goes straight to the view.
                if (!sendEvent(3145762, CallAgentState.OFF_HOOK)) {
                    ((OverViewContainer) callViews[0]).getView().performAction(3145762, CallUi.this, CallAgentState.OFF_HOOK);
                }
            } else if (((String) hmm.getData()).equals("onhookswitch")) {
                (callViews[0]).getView().performAction(3145762, CallUi.this, CallAgentState.ON_HOOK);
            }
        }
    }
    
    @Override
    public final void reserved(Reservation reserv, Resource2 res) {
        // Grants of other resources go to the superclass; a granted hook switch gets the hook
        // switch listener endpoint, so its value changes reach this object.
        if ((!res.getName().equals("onhookswitch"))
                        && (!res.getName().equals("offhookswitch")))
            super.reserved(reserv, res);
        else
            ((MediaResource) res).addListener(hookSwitchListener);
    }
    
    @Override
    public final void activeChanged(Reservation reserv, Resource2 res, boolean resourceWaited) {
        if ((!res.getName().equals("onhookswitch"))
                        && (!res.getName().equals("offhookswitch")))
            super.activeChanged(reserv, res, resourceWaited);
        else {
            ((MediaResource) res).removeListener();
            reserv.cancel();
            reserv.setWanted(true);
        }
    }
    
    @Override
    public final int getApplicationType() {
        return CallUiComponentFactory.INSTANCE.getId();
    }

    protected boolean isVisible() {
        return true;
    }
    
    protected boolean isAutoStart() {
        return true;
    }

    protected final boolean sendEvent(int event, Object data) {
        // Returns false without sending when there is no container or no call (state NONE);
        // otherwise the container's own result is returned.
        if (callViews.length == 0 || getCurrentAgentState().equals(CallState.NONE) || callViews[0] == null) {
            return false;
        } else {
            return ((OverViewContainer) callViews[0]).sendHmvcEvent(event, data);
        }
    }
    
    protected final CallState getCurrentAgentState() {
        if (callViews.length == 0 || callViews[0] == null) {
            return CallState.NONE;
        } else {
            return ((OverViewContainer) callViews[0]).getCallState();
        }
    }

    @Override
    public final int getDefaultFlags() {
        return 8086;
    }

    @Override
    protected final boolean isPersistent() {
        return false;
    }

	@Override
    protected final Object getCustomView() {
        return CallUiComponentFactory.INSTANCE.getSoftKeySkin();
    }
   
}

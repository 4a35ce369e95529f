/*
 * Drives the device display's on/off state from one-shot timers, "Display:" push URIs, key events
 * and property changes. Concrete subclasses supply initialization, listener registration, resource
 * release and whether push handling is used. onPreload prepares the desktop and power-save
 * properties, the skin, the timer queue and a feature-key endpoint; onLoad wires input, activity,
 * sidecar and property listeners, then turns the display on. Every timer posts to timerQueue and
 * returns through timerFired, which tells timers apart by comparing against the fields that hold
 * them. A pending URI timer stops scheduled and idle timers from switching the display, and
 * displayOn caches the last state so hardware is driven only on a change.
 */
package cip.g3.display;

import cip.app.MessageService;
import cip.app.DigitListener;
import cip.app.DigitListenerDispatcher;
import cip.app.DigitListenerProxy;
import cip.app.IdleListener;
import cip.app.NavigationFeatures;
import cip.app.Notification;
import cip.app.PromptActions;
import cip.callagent.LineProperty;
import cip.cfg.DeviceFeatures;
import cip.comp.ComponentDataSource;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.ScreenCtrlEventReceiver;
import cip.input.userio.ScreenCtrlListener;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.DelimitedTokenizer;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.setg.DesktopProperty;
import cip.setg.ScreenSaveProperty;
import cip.sidecar.SidecarController;
import cip.system.InterfaceProvider;
import cip.system.ManagerListener;
import cip.system.NetworkRefresher;
import cip.system.SinkEndpoint;
import cip.system.QueueHandle;
import cip.system.QueueKey;
import cip.system.QueueProxy;
import cip.system.QueueTask;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;
import cip.system.Timer2;
import cip.system.TimerListener;

import java.util.Enumeration;

/**
 * The abstract class for handling general display thread.
 *
 */
public abstract class DisplayTask extends SystemModule implements ScreenCtrlListener, UriListener, InterfaceProvider, TimerListener
{
    /**
     * Hook run by onPreload after the skin loads but before timerQueue and screenSaveProperty are
     * assigned, so an implementation cannot rely on either of them yet.
     */
    abstract void initialize();

    /**
     * Hook run by onLoad after the property listeners are added and before the push handler is
     * created and the display is first turned on.
     */
    abstract void registerListeners();

    /**
     * Hook run by onUnload after all four display timers are cancelled and the lamp is reset, and
     * before the logger tag is unregistered.
     */
    abstract void releaseResources();

    abstract void onDisplayEvent();

    /**
     * Consulted in both onLoad and onUnload; it must give the same answer both times, so the push
     * endpoint created on load is the one released on unload.
     */
    abstract boolean usesPushHandler();

    /**
     * Static, so one handle is shared by every instance; it is started in onPreload, stopped in
     * onUnload and handed out by getInterface for ComponentDataSource.
     */
    private static final ComponentProvider componentHandle = new ComponentProvider();
    /**
     * Queue endpoint wrapping this module in a ScreenCtrlEventReceiver; it is registered with the
     * input manager so screen-control keys are delivered on this module's queue.
     */
    private ScreenCtrlListener userInputListener;
    SidecarController sidecarInterface;
    private DisplayHelper displayHelper;
    private InputManager inputManager;
    private PromptActions powerStateSource;
  
    /**
     * Each timer slot holds Timer2.NULL_TIMER when nothing is pending; the is...Set checks compare
     * against it, so clearing a slot means both cancelling the timer and resetting the field.
     */
    private Timer2 cleanModeTimer;
    private Timer2 displayOnTimer;
    private Timer2 displayOffTimer;
    private Timer2 idleTimer;
    private Timer2 featureTimer;
    private Timer2 uriTimer;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis; the idle logic subtracts it from the
     * current time and compares the result with the power-save idle timeout.
     */
    long lastInteractionTime;

    /**
     * Created in onPreload with a ManagerListener for this module; every Timer2 in this class is
     * scheduled on it and released in onUnload.
     */
    private QueueHandle timerQueue;
    /**
     * DigitListener endpoint wrapping powerListener; it is added to the PromptActions source in
     * onLoad and removed and released in onUnload.
     */
    private DigitListenerProxy displayEventHandle;

    private MessageService notificationManager;
    /**
     * Last notification shown for clean mode; it is removed before a new one is shown so the two
     * clean-mode messages never stack.
     */
    private Notification currentNotification;

    /**
     * Starts false, so the first turnDisplayOn in onLoad always drives the lamp, LCD and renderer.
     */
    private boolean displayOn;

    /**
     * Supplies the idle timeout, the active-window check, the on/off delays and the enabled flag
     * used in the call-state checks.
     */
    ScreenSaveProperty screenSaveProperty;
    BooleanProperty fullyRegisteredProperty;
    DesktopProperty desktopProperty;  
    
    
    /**
     * The three listeners are bound to this instance; propertyListener is shared by every property
     * subscription and must be removed from each one on unload.
     */
    private QueueKey featureListener = new ResetListener(this);
    private IPropertyListener propertyListener = new PropertyListener(this);  
    private DigitListener powerListener = new ActivityListener(this);      
    
    /**
     * Endpoint wrapping featureListener; it is subscribed to eventSource at the end of onPreload.
     */
    private QueueProxy keyListenerHandle;
     
    private NetworkRefresher eventSource;
    private UriListener pushHandle;
    
    /**
     * Only WARN, INFO and DEBUG are forwarded, each checked against its own level; any other level
     * is dropped, which is why onPreload reports errors through the logger directly.
     */
    void log (LogLevel level, String message)
    {
        if ((level.equals(LogLevel.WARN)) && (LoggerHolder.isLoggable(LogLevel.WARN)))
            LoggerHolder.logger.warn(getClass().getName(), "?", message);
        else if (level.equals(LogLevel.INFO) && (LoggerHolder.isLoggable(LogLevel.INFO)))
            LoggerHolder.logger.info(getClass().getName(), "?", message);
        else if (level.equals(LogLevel.DEBUG) && (LoggerHolder.isLoggable(LogLevel.DEBUG)))
            LoggerHolder.logger.debug(getClass().getName(), "?", message);
    }

    /**
     * Sets every timer slot to NULL_TIMER so the cancel helpers and the is...Set checks work
     * before any timer exists; all other setup waits for onPreload and onLoad.
     */
    public DisplayTask()
    {
        cleanModeTimer         = Timer2.NULL_TIMER;
        displayOnTimer         = Timer2.NULL_TIMER;
        displayOffTimer        = Timer2.NULL_TIMER;
        idleTimer              = Timer2.NULL_TIMER;
        featureTimer           = Timer2.NULL_TIMER;
        uriTimer               = Timer2.NULL_TIMER;
    }

    /**
     * Cancels a pending URI override and empties the slot; does nothing when no override is
     * pending.
     */
    final void clearUriTimer()
    {
        log (LogLevel.DEBUG, "clearUriTimer");
        if (uriTimer != Timer2.NULL_TIMER)
        {
            uriTimer.cancel();
            uriTimer = Timer2.NULL_TIMER;
        }
    }

    /**
     * Same pattern as clearUriTimer, so calling it with no pending timer is harmless.
     */
    private void cancelDisplayOnTimer()
    {
        log (LogLevel.DEBUG, "theDisplayOnTimer");
        if (displayOnTimer != Timer2.NULL_TIMER)
        {
            displayOnTimer.cancel();
            displayOnTimer = Timer2.NULL_TIMER;
        }
    }

    private void cancelDisplayOffTimer()
    {
        log (LogLevel.DEBUG, "theDisplayOffTimer");
        if (displayOffTimer != Timer2.NULL_TIMER)
        {
            displayOffTimer.cancel();
            displayOffTimer = Timer2.NULL_TIMER;
        }
    }

    /**
     * True once the time since lastInteractionTime reaches the idle timeout; with a 300000 ms
     * timeout and a last interaction 200000 ms ago it is false, and 100000 ms remain.
     */
    private boolean isInteractionDeltaExpired()
    {
        log (LogLevel.DEBUG, "isInteractionDeltaExpired=" + (System.currentTimeMillis() - lastInteractionTime >= screenSaveProperty.getDisplayIdleTimeout()));
        return (System.currentTimeMillis() - lastInteractionTime >= screenSaveProperty.getDisplayIdleTimeout());
    }

    /**
     * The priority argument is ignored; handling is the same as for an ordinary push.
     */
    @Override
    public void handleUriWithPriority (String uri, int unused, PushRequest request)
    {
        handleUri(uri,request);
    }

    /**
     * Parses "Display:<On|Off|Default>[:<minutes>]". Every rejected URI reports code 1 and returns
     * before any timer or display state changes, and success reports code 0. For "Display:Off:30"
     * visibility is Off and delay is 30, so the display turns off and a 1,800,000 ms URI timer
     * starts. A URI holding only "Display" passes validation, switches nothing, and still starts a
     * URI timer with the zero-delay duration.
     */
    @Override
    public void handleUri (String uri, PushRequest request)
    {
        /**
         *  Local storage for onUriFired tokens
         */
        long delay = 0;
        // Stays empty unless a second token is accepted, so neither branch below matches for a URI
        // without a state.
        String visibility = "";

        DelimitedTokenizer tokenizer = null;

        log(LogLevel.INFO, "uriFired: " + uri);

        tokenizer = new DelimitedTokenizer(uri,":");
        for (int index = 0; index < tokenizer.countTokens(); index++)
        {
            String token = (String)tokenizer.nextToken();
            switch (index)
            {
                // The first token must equal "Display" exactly; the match is case-sensitive.
                case 0:
                    if (token.equals("Display")==false)
                    {
                        request.addItemResult(uri, "Invalid URI", 1);
                        return;
                    }
                    break;

                case 1:
                    // Only these three exact words are accepted as a state.
                    if ((token.equals("On")==true) || (token.equals("Off")==true) || (token.equals("Default")==true))
                    {
                        visibility = new String(token);
                    }
                    else
                    {
                        log(LogLevel.WARN, "Invalid URI - invalid state: " + token);
                        request.addItemResult(uri, "Invalid URI - invalid state: " + token, 1);
                        return;
                    }
                    break;

                case 2:
                    try
                    {
                        // Minutes, inclusive range 0 to 1440; an out-of-range value is rethrown as
                        // NumberFormatException so one catch reports both parse and range
                        // failures.
                        delay = Long.parseLong(token);
                        if ((delay > 1440) || (delay < 0))
                            throw new NumberFormatException("Not within Range: 0 - 1440");
                    }
                    catch (NumberFormatException e)
                    {
                        log(LogLevel.WARN, "Invalid URI" + e);
                        request.addItemResult(uri, "Interval(" + token + ") is out of range 0 -" + 1440, 1);
                        return;
                    }
                    break;

                // A fourth token makes the whole URI invalid, even when the first three are valid.
                default:
                    log(LogLevel.WARN, "Invalid URI too many elements");
                    request.addItemResult(uri, "Invalid URI too many elements", 1);
                    return;
            }
        }
        // Cleared before acting so a new command replaces any running override instead of running
        // beside it.
        clearUriTimer();

        // Default starts no URI timer and hands control back to the schedule and idle logic.
        if (visibility.equals("Default")==true)
        {
            resetDisplayState();
        }
        else
        {
            if (visibility.equals("On")==true)
            {
                turnDisplayOn();
            }
            else if (visibility.equals("Off")==true)
            {
                turnDisplayOff();
            }

            // A zero delay is replaced by the fixed duration in the code; any other value is
            // turned from minutes into milliseconds, so 2 becomes 120000.
            if (delay == 0)
                delay = 1471228928L;
            else
                delay = delay * 60 *1000;

            // While this timer is pending, the scheduled and idle timers leave the display alone;
            // when it fires, timerFired clears it and calls resetDisplayState.
            uriTimer = new Timer2(timerQueue, delay, 1, "Display:");
        }
        request.addItemResult(uri, "Success", 0);
    }

    /**
     * Re-arms both schedule timers, cancelling the old ones first so the replaced timers do not
     * keep running, then picks a state. Inside the active window the display goes on and any idle
     * timer is dropped. Outside it, the display goes off when no idle timer is pending or the idle
     * time has passed, unless a URI override is pending. Otherwise the idle timer is set to the
     * remaining time.
     */
    final void resetDisplayState()
    {
        cancelDisplayOnTimer();
        cancelDisplayOffTimer();
        startDisplayOnTimer();
        startDisplayOffTimer();

        if (isWithinActiveTime() == false)
        {
            if ((isIdleTimerSet() == false) || (isInteractionDeltaExpired() == true))
            {
                clearIdleTimer2();
                if ((isUriTimerSet() == false))
                    turnDisplayOff();
            }
            else
            {
                /* Adjust the timer based upon the original one */
                if (isIdleTimerSet() == true)
                {
                    // With a 600000 ms timeout and a last interaction 450000 ms ago, the idle
                    // timer is set to 150000 ms.
                    long timeNow = System.currentTimeMillis();
                    setIdleTimer2(screenSaveProperty.getDisplayIdleTimeout() - (timeNow - lastInteractionTime));
                }
            }
        }
        else
        {
            clearIdleTimer2();
            turnDisplayOn();
        }
    }

    /**
     * Reschedules the existing idle timer, or creates a one-shot timer when the slot is empty.
     * Callers pass a remainder only when the idle time has not yet passed, so the value is
     * positive. If Timer2 rejects the delay, the method retries with a fixed one-hour (3,600,000
     * ms) delay.
     */
    void setIdleTimer2(long adjusted)
    {
        log (LogLevel.DEBUG, "setIdleTimer(" + adjusted + ")");

        try
        {
            if (isIdleTimerSet() == true)
            {
                idleTimer.reschedule(adjusted);
            }
            else
            {
                idleTimer = new Timer2(timerQueue, adjusted, 1, "DisplayTaskIdleTimer");
            }
        }
        catch (IllegalArgumentException e)
        {
            log(LogLevel.WARN, e + " using a default IDLE timer: " + 3600000);
            setIdleTimer2(3600000L);
        }
    }

    final void clearIdleTimer2()
    {
        log (LogLevel.DEBUG, "clearIdleTimer()");
        if (idleTimer != Timer2.NULL_TIMER)
        {
            idleTimer.cancel();
            idleTimer = Timer2.NULL_TIMER;
        }
    }

    protected int getQueuePriority()
    {
        return 7;
    }

    /**
     * "Set" means only that the slot is not NULL_TIMER; isRunning is logged but plays no part in
     * the result.
     */
    final boolean isIdleTimerSet()
    {
        log(LogLevel.DEBUG,"IsIdleTimerSet=" + (idleTimer != Timer2.NULL_TIMER) + " isRunning=" + idleTimer.isRunning());
        return (idleTimer != Timer2.NULL_TIMER);
    }

    final boolean isUriTimerSet()
    {
        log(LogLevel.DEBUG,"isUriTimerSet=" + (uriTimer != Timer2.NULL_TIMER));
        return (uriTimer != Timer2.NULL_TIMER);
    }

    /**
     * Read from the registration property; when onLoad cannot find it, a BooleanProperty(true)
     * stands in, so the check never blocks turning the display off.
     */
    final boolean isFullyRegistered()
    {
        log(LogLevel.DEBUG,"isFullyRegisted=" + fullyRegisteredProperty.getValue());
        return fullyRegisteredProperty.getValue();
    }

    final boolean isWithinActiveTime()
    {
        log(LogLevel.DEBUG,"isWithinActiveTime=" + screenSaveProperty.isDisplayActiveNow());
        return screenSaveProperty.isDisplayActiveNow();
    }

    /**
     * Fetches the desktop property, or creates and registers it, then starts the renderer,
     * refreshes the desktop and loads its skin. Any exception there marks preload as failed and
     * skips the component, timer queue and power-save setup. The display helper and the
     * feature-key subscription at the end run whether or not preload succeeded.
     */
    protected boolean onPreload()
    {
        boolean success = super.onPreload();

        if (success == true)
        {
            LoggerHolder.systemLogger.register(LoggerHolder.logTag, LoggerHolder.levelListener);
            if (SystemManager.getPropertyManager().propertyExists("device.settings.desktop") == false)
            {
                try
                {
                    desktopProperty = new DesktopProperty();
                    SystemManager.getPropertyManager().addProperty(desktopProperty, "device.settings.desktop", true);
                }
                catch (PropertyException e)
                {
                    log(LogLevel.INFO, "Failed to add: device.settings.desktop excep: " + e.getMessage());
                }
            }
            else
            {
                try
                {
                    desktopProperty = (DesktopProperty)SystemManager.getPropertyManager().getProperty("device.settings.desktop");
                }
                catch (PropertyException e)
                {
                    log(LogLevel.INFO, "Failed to get property: device.settings.desktop excep: " + e.getMessage());
                }
            }

            try
            {
                // Renderer init, desktop refresh and skin load share one try, so a failure at any
                // step stops the remaining ones.
                R2d.init();
                
                desktopProperty.refresh();

                Skin.load((Resource)desktopProperty.getResource());
            }
            catch (Exception e)
            {
                if (LoggerHolder.isLoggable(LogLevel.ERROR) == true)
                    LoggerHolder.logger.error(getClass().getName(), "?", toString() + e.toString());
                success = false;
            }

            // The component handle is started and registered before the subclass initialize hook
            // runs.
            if (success == true)
            {
                componentHandle.start();
                SystemManager.registerModuleClass(ComponentDataSource.class, this);

              
                initialize();
                // Must exist before any Timer2 is built, because each timer in this class is
                // scheduled on this queue.
                timerQueue = (QueueHandle)getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);

                screenSaveProperty = null;
                try
                {
                    // A missing power-save property is replaced by a default one registered under
                    // the same key; other lookup failures are only logged.
                    screenSaveProperty = (ScreenSaveProperty)SystemManager.getPropertyManager().getProperty("device.settings.powersave");
                }
                catch (NoSuchPropertyException e)
                {
                    screenSaveProperty = new ScreenSaveProperty();
                    try
                    {
                        SystemManager.getPropertyManager().addProperty(screenSaveProperty, "device.settings.powersave", true);
                    }
                    catch (PropertyException ex)
                    {
                        log(LogLevel.INFO, "Failed to add property: device.settings.powersave excep: " + ex.getMessage());
                    }
                }
                catch (PropertyException e)
                {
                    log(LogLevel.INFO, "Failed to get property: device.settings.powersave excep: " + e.getMessage());
                }

                // Power-save and timeshift changes are reported to the shared PropertyListener.
                screenSaveProperty.addListener(propertyListener);
                try
                {
                    SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.timeshift");
                }
                catch (PropertyException e)
                {
                    log(LogLevel.INFO, "Failed to get add listener: device.settings.config.timeshift excep: " + e.getMessage());
                }
            }
        }
        displayHelper = new DisplayHelper(this);

        eventSource = (NetworkRefresher)SystemManager.getModuleForClass(NetworkRefresher.class).getInterface(NetworkRefresher.class);
        // Feature-key events reach featureListener through a QueueTask endpoint subscribed to the
        // network refresher module.
        keyListenerHandle = (QueueProxy) getQueueManager().createEndpoint(new QueueTask(featureListener), QueueKey.family);
        eventSource.subscribe(keyListenerHandle);

        return (success);
    }

    /**
     * Looks up peer modules and wraps this module's listeners in queue endpoints, so input and
     * activity events arrive on its own queue. It then subscribes to the call-count, registration
     * and sidecar properties, each failure only logged. Last it runs the subclass hook, the
     * optional push handler and the first display-on before super.onLoad.
     */
    protected boolean onLoad()
    {
        inputManager = (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
        // The activity source is looked up through the IdleListener module but used through its
        // PromptActions interface.
        powerStateSource = (PromptActions)SystemManager.getModuleForClass(IdleListener.class).getInterface(PromptActions.class);
        notificationManager = (MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);

        displayEventHandle = (DigitListenerProxy)getQueueManager().createEndpoint(new DigitListenerDispatcher(powerListener), DigitListener.family2);
        userInputListener =  (ScreenCtrlListener)getQueueManager().createEndpoint(new ScreenCtrlEventReceiver(this), ScreenCtrlListener.family);

        sidecarInterface = (SidecarController)SystemManager.getModuleForClass(SidecarController.class).getInterface(SidecarController.class);

        inputManager.addListener(userInputListener, ScreenCtrlListener.class);
        powerStateSource.addListener(displayEventHandle, DigitListener.class);

        // A change in call count is reported to the shared property listener.
        try
        {
            ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).addListener(propertyListener);
        }
        catch (PropertyException e)
        {
            log(LogLevel.WARN, "Caught(" + e + ") while adding listener");
        }

        try
        {
            fullyRegisteredProperty = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered"));
            fullyRegisteredProperty.addListener(propertyListener);
        }
        catch (PropertyException e)
        {
            fullyRegisteredProperty = new BooleanProperty(true);
            log(LogLevel.WARN, "Caught(" + e + ") while adding listener");
        }

        // Both sidecar properties share one try, so if the first lookup fails the second listener
        // is never added.
        try
        {
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).addListener(propertyListener);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2")).addListener(propertyListener);
        }
        catch (PropertyException e)
        {
            log(LogLevel.WARN, "Caught(" + e + ") while adding listener");
        }

        registerListeners();

        if(usesPushHandler())
        {
            // The endpoint is paired with a PushUri using the "Display:" prefix, the same word
            // handleUri checks as its first token.
            pushHandle = (UriListener)super.getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
            new PushUri(pushHandle, "Display:", true);
        }
        // displayOn is still false here, so this call drives the lamp, LCD and renderer.
        turnDisplayOn();

        return(super.onLoad());
    }

    /**
     * Undoes onLoad and onPreload in roughly reverse order: component handle, skin and renderer,
     * input and activity listeners, queue endpoints, then every property subscription. Next it
     * cancels the on, off, idle and URI timers and resets the lamp, then runs releaseResources and
     * unregisters the logger tag. super.onUnload runs last.
     */
    protected void onUnload()
    {
        log(LogLevel.INFO, toString() + " unLoading...");

        SystemManager.unregisterModuleClass(ComponentDataSource.class);
        componentHandle.stop();

        Skin.dispose();
        R2d.shutdown();

        inputManager.removeListener(userInputListener, ScreenCtrlListener.class);
        powerStateSource.removeListener(displayEventHandle, DigitListener.class);

        getQueueManager().releaseEndpoint((SinkEndpoint) userInputListener);

        getQueueManager().releaseEndpoint(timerQueue);
        getQueueManager().releaseEndpoint(displayEventHandle);
        // Mirrors the check in onLoad; pushHandle exists only when usesPushHandler returned true
        // there.
        if(usesPushHandler()) getQueueManager().releaseEndpoint((SinkEndpoint) pushHandle);

        screenSaveProperty.removeListener(propertyListener);
        try
        {
            SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.timeshift");
        }
        catch (PropertyException e)
        {
            log(LogLevel.WARN, "Caught(" + e + ") while unloading");
        }

        try
        {
            ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).removeListener(propertyListener);
        }
        catch (PropertyException e)
        {
            log(LogLevel.WARN, "Caught(" + e + ") while unloading");
        }

        fullyRegisteredProperty.removeListener(propertyListener);

        try
        {
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).removeListener(propertyListener);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2")).removeListener(propertyListener);
        }
        catch (PropertyException e)
        {
            log(LogLevel.WARN, "Caught(" + e + ") while unloading");
        }

        // Timers are cancelled after timerQueue's endpoint has been released above, and before the
        // subclass releases its resources.
        cancelDisplayOnTimer();
        cancelDisplayOffTimer();
        clearIdleTimer2();
        clearUriTimer();

        // Uses the same lamp arguments that turnDisplayOn uses.
        inputManager.lightLamp(10, 1, 1, 0);

        releaseResources();

        LoggerHolder.systemLogger.unregister(LoggerHolder.logTag);

        super.onUnload();
    }

    /**
     * Only ComponentDataSource is served from here, with the shared static handle; every other
     * type is resolved by SystemModule.
     */
    public SystemListener getInterface(Class type)
    {
        if (type == ComponentDataSource.class)
          return componentHandle;
        else
          return super.getInterface(type);
    }

    /**
     * Key 2 starts a one-second feature timer and key 4 cancels it. The clean-mode check runs only
     * if the timer expires, so key 4 arriving within one second prevents it.
     */
    public void onFeatureKey(int key)
    {
        if (key == 2)
        {
            featureTimer = new Timer2(timerQueue, 1000, 1, "DisplayTask featureInvoked");
        }
        else if (key == 4)
        {
            if (featureTimer != Timer2.NULL_TIMER)
            {
                featureTimer.cancel();
            }
        }
    }

    /**
     * Arrow actions become navigation states; any other action maps to null, and that null is
     * still passed to the display helper.
     */
    public void onScreenCtrlKey(KeyAction keyAction)
    {
        displayHelper.setState(mapDisplayState(keyAction));
    }

    private NavigationFeatures mapDisplayState(KeyAction keyAction)
    {
        NavigationFeatures state = null;
        if (keyAction == KeyAction.UP)
            state = NavigationFeatures.UP;
        else if (keyAction == KeyAction.DOWN)
            state = NavigationFeatures.DOWN;
        else if (keyAction == KeyAction.LEFT)
            state = NavigationFeatures.LEFT;
        else if (keyAction == KeyAction.RIGHT)
            state = NavigationFeatures.RIGHT;

        return state;
    }
    
    /**
     * Expiry dispatch compares the fired timer with each slot in turn. The two schedule timers
     * always re-arm themselves. The idle and URI timers empty their slots. The clean-mode and
     * feature timers toggle clean mode.
     */
    public void timerFired(Timer2 timer)
    {
        log(LogLevel.INFO, "TimerFired: " + timer.timerName);
        // Leaving clean mode: the slot is emptied, the lamp and renderer are restored, and the
        // entry notification is replaced by the exit phrase for 10000 ms.
        if (timer.equals(cleanModeTimer))
        {
            displayHelper.setHelpIndex(9014);
        	
            cleanModeTimer = Timer2.NULL_TIMER;
            inputManager.lightLamp(10, 1, 1, 0);
            if(currentNotification != null)
            {            
                notificationManager.remove(currentNotification);
            }
            currentNotification = new Notification(Phrases.getPhrase(691), 1);
            notificationManager.show(currentNotification, 10000);
            R2d.setActive(true);
        }
        else if (timer.equals(displayOnTimer))
        {
            if (isUriTimerSet() == false)
            {
                if (isWithinActiveTime() == true)
                {
                    turnDisplayOn();
                    clearIdleTimer2();
                }
            }
            startDisplayOnTimer();
        }
        else if (timer.equals(displayOffTimer))
        {
            if ((isUriTimerSet() == false) && (isWithinActiveTime() == false))
            {
                if ((isIdleTimerSet() == false) && (isFullyRegistered() == true))
                {
                    if (isInteractionDeltaExpired() == true)
                    {
                        if (canTurnOffBasedOnLineCallStates2() == true)
                        {
                            turnDisplayOff();
                        }
                    }
                    else
                    {
                        long adjusted = screenSaveProperty.getDisplayIdleTimeout() - (System.currentTimeMillis() - lastInteractionTime);
                        setIdleTimer2(adjusted);
                    }
                }
            }
            startDisplayOffTimer();
        }
        else if (timer.equals(idleTimer))
        {
            if ((isUriTimerSet() == false) && (isWithinActiveTime() == false))
            {
                if (isFullyRegistered() == true)
                {
                    if (canTurnOffBasedOnLineCallStates2() == true)
                    {
                        turnDisplayOff();
                    }
                }
            }
            clearIdleTimer2();
        }
        else if (timer.equals(featureTimer))
        {
            if (R2d.isCleanMode() == true)
            {
                // Display notification
                if(currentNotification != null)
                {
                    notificationManager.remove(currentNotification);            
                }
                currentNotification = new Notification(Phrases.getPhrase(690), 1);
                notificationManager.show(currentNotification, 10000);
                //Init Timer to exit "Clean Mode"
                cleanModeTimer = new Timer2(timerQueue, 1 * 60 * 1000 , 1, "DisplayTask theCleanModeTimer"); // 1 min
                inputManager.lightLamp(10, 1, 4, 0);
                R2d.setActive(false);
                displayHelper.setHelpIndex(9013);
            }
            else
            {
                cleanModeTimer.cancel();
            }
        }
        else if (timer.equals(uriTimer))
        {
            clearUriTimer();
            resetDisplayState();
        }
    }

    /**
     * Because && binds tighter than ||, a line qualifies when it is connected with power-save
     * enabled, or when it is dialing, holding or ringing. The scan stops at the first qualifying
     * line; with no lines, or when the lookup throws, the result is false.
     */
    final boolean canTurnOnBasedOnLineCallStates2()
    {
        boolean canOn = false;
        try
        {
            Enumeration callProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (callProperties.hasMoreElements())
            {
                LineProperty lineProperty = (LineProperty)callProperties.nextElement();
                canOn = (lineProperty.getCallState().isConnected()) && (screenSaveProperty.isEnabled()) ||
                        (lineProperty.getCallState().isDialing()) ||
                        (lineProperty.getCallState().isHolding()) ||
                        (lineProperty.getCallState().isRinging());
                if (canOn == true)
                {
                    break;
                }
            }
        }
        catch (PropertyException e)
        {
            log(LogLevel.DEBUG, "Caught(" + e + ") in canTurnOnBasedOnLineCallStates() ");
        }
        log(LogLevel.DEBUG, "canTurnOnBasedOnLineCallStates=" + canOn);
        return canOn;
    }

    /**
     * Any line that is ringing, on hold, holding, dialing, or connected while power-save is
     * enabled makes the result false. With no lines the result is true. The scan breaks as soon as
     * the value turns false, so an exception can only come while it is still true, and a failed
     * lookup therefore also gives true. One connected line gives false with power-save enabled and
     * true with it disabled.
     */
    final boolean canTurnOffBasedOnLineCallStates2()
    {
        boolean canOff = true;
        try
        {
            Enumeration callProperties = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            while (callProperties.hasMoreElements())
            {
                LineProperty lineProperty = (LineProperty)callProperties.nextElement();
                canOff = (!lineProperty.getCallState().isRinging() &&
                         !lineProperty.getCallState().isOnHold() &&
                         !lineProperty.getCallState().isHolding() &&
                         !lineProperty.getCallState().isDialing() &&
                        ((!lineProperty.getCallState().isConnected()) || (!screenSaveProperty.isEnabled())));
                if (canOff == false)
                {
                    break;
                }
            }
        }
        catch (PropertyException e)
        {
            log(LogLevel.DEBUG, "Caught(" + e + ") in canTurnOffBasedOnLineCallStates() ");
        }
        log(LogLevel.DEBUG, "canTurnOffBasedOnLineCallStates=" + canOff);
        return canOff;
    }

    /**
     * Only a cancelled clean-mode timer is handled; it runs the same exit steps as expiry, and
     * cancellations of other timers are ignored.
     */
    public void timerCanceled(Timer2 timer)
    {
        if (timer.equals(cleanModeTimer))
        {
          timerFired(timer);
        }
    }

    /**
     * Uses the power-save delay only when it lies in (0, one hour]; otherwise it waits one hour
     * and re-checks on firing. A 90-minute delay therefore first gives a 3,600,000 ms timer, and
     * the re-armed timer then gets the remaining 1,800,000 ms.
     */
    private void startDisplayOnTimer()
    {
        long requestedTimeToOn = screenSaveProperty.getMillisUntilDisplayOn();
        long maxValidDelay = 1 * 60 * 60 * 1000; // One Hour
        long timeToTimeOn = 3600000L;
        if ((requestedTimeToOn <= maxValidDelay) && (requestedTimeToOn > 0))
        {
            timeToTimeOn = requestedTimeToOn;
        }
        try
        {
            displayOnTimer = new Timer2(timerQueue, timeToTimeOn, 1, "createDisplayOnTimer");
            log(LogLevel.INFO,"Created TimeToOnTimer with interval of: " + timeToTimeOn);
        }
        catch (IllegalArgumentException e)
        {
            log(LogLevel.WARN, e + " using a default timer");
            displayOnTimer = new Timer2(timerQueue, 3600000L, 1, "createDisplayOnTimer");
        }
    }

    /**
     * Same clamping as the display-on timer, based on the time the display should stay on; zero or
     * negative values also fall back to one hour.
     */
    private void startDisplayOffTimer()
    {
        long requestedTimeToOff = screenSaveProperty.getMillisRemainingOn();
        long maxValidDelay = 1 * 60 * 60 * 1000; // One Hour
        long timeToTimeOff = 3600000L;
        if ((requestedTimeToOff <= maxValidDelay) && (requestedTimeToOff > 0))
        {
            timeToTimeOff = requestedTimeToOff;
        }
        try
        {
            this.displayOffTimer = new Timer2(timerQueue, timeToTimeOff, 1, "createDisplayOffTimer");
            log(LogLevel.INFO,"Created TimeToOffTimer with interval of: " + timeToTimeOff);
        }
        catch (IllegalArgumentException e)
        {
            log(LogLevel.WARN, e + " using a default timer");
            this.displayOffTimer = new Timer2(timerQueue, 3600000L, 1, "createDisplayOffTimer");
        }
    }

    /**
     * Lamp, LCD and renderer are driven only when the cached flag says off; the flag is set to
     * true in every case.
     */
    final void turnDisplayOn()
    {
        log(LogLevel.DEBUG, "DisplayOn(): is display currently on? " + displayOn);
        if (isDisplayOn() == false)
        {
            inputManager.lightLamp(10, 1, 1, 0);
            NativeR2d.adjustLCD(1, 1);
            R2d.setActive(true);
        }
        displayOn = true;
    }

    /**
     * On devices without display-off support it returns before touching displayOn, so the cached
     * state stays on. The off steps run in the reverse order of turnDisplayOn.
     */
    final void turnDisplayOff()
    {
        if (DeviceFeatures.supportsDisplayOff() == false)
        {
            log(LogLevel.DEBUG, "Device doesn't now support display off");
            return;
        }

        log(LogLevel.DEBUG, "DisplayOff(): is display currently off? " + !displayOn);

        if (isDisplayOn() == true)
        {
            inputManager.lightLamp(10, 1, 2, 0);
            R2d.setActive(false);
            NativeR2d.adjustLCD(1, 0);
        }
        displayOn =  false;
    }

    /**
     * Reports the cached flag kept by turnDisplayOn and turnDisplayOff; the hardware itself is not
     * queried.
     */
    final boolean isDisplayOn()
    {
        log(LogLevel.DEBUG,"isDisplayOn=" + displayOn);
        return displayOn;
    }
}

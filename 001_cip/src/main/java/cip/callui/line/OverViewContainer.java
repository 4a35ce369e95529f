/*
 * Screen for the call overview that adds star-to-plus dialing on top of AppScreen. Key-family
 * messages go to a fresh StarKeyListener, which reports key presses and releases to a
 * KeyPadListener held in static fields. Messages it passes back, and all others, reach the
 * AppScreen handling. A star pressed on an idle, empty line starts a timer; if it fires, the media
 * input converts the star to plus and a PLUS key-down follows. The static pendingKey holds the key
 * sent down but not yet up, so onStop can release it and an unregister can wait for it.
 */
package cip.callui.line;

import cip.app.Application;
import cip.app.ContextSettings;
import cip.app.KeyEvent;
import cip.app.PlusDialModule;
import cip.callagent.CallLineAgent;
import cip.callagent.CallState;
import cip.callagent.KeyPadListener;
import callui.CallUiLog;
import callui.CallUiModel;
import callui.InputModeProperty;
import cip.callui.factory.LineFactory;
import cip.comp.ComponentBinding;
import cip.app.AppEvent;
import cip.comp.AppScreen;
import cip.comp.DataProvider;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManagerUserInput;
import cip.system.ManagerListener;
import cip.system.Message;
import cip.system.QueueHandle;
import cip.system.SystemManager;
import cip.system.Timer2;
import cip.system.TimerListener;

public final class OverViewContainer extends AppScreen
    implements TimerListener
{
    /**
     * onStop disables the PlusDialModule, and refreshView enables it again only while
     * enablePlusDialMode has set this flag.
     */
    private static boolean plusDialActive = false;
    static KeyPadListener keyPadListener = null;
    /**
     * Set when an unregister was asked for while a key was down; StarKeyListener's release
     * handling then retries it, and registering any listener clears it.
     */
    static boolean keyPadDeferred = false;
    /**
     * The key last sent to the listener with keyDown and not yet with keyUp, which is STAR, PLUS
     * from the timer or any other key; null when nothing is held.
     */
    static KeyEvent pendingKey = null;
    private InputModeProperty dialInputModeProperty;
    private QueueHandle timerProxy;
    Timer2 plusDialTimer;

    public OverViewContainer(CallLineAgent agent, Application application, DesktopLayout desktoplayout, DataProvider componentcontroller, AppEvent componentmodel, FeatureButtons featurebuttons)
    {
        super(LineFactory.createLineView(agent, componentmodel), LineFactory.createLineSession(new ComponentBinding(desktoplayout), featurebuttons), LineFactory.createNamedComponent("OverView"), application, componentcontroller);
        dialInputModeProperty = (InputModeProperty)SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
        timerProxy = null;
        if(timerProxy == null)
        {
            // If no endpoint can be made, the constructor returns with plusDialTimer null, and
            // startPlusDialTimer then logs an error and does nothing.
            timerProxy = (QueueHandle)application.getQueueManager().createEndpoint(new ManagerListener(this), TimerListener.family);
            if(timerProxy == null)
                return;
            plusDialTimer = new Timer2(timerProxy, null);
            plusDialTimer.disableCancelNotify();
        }
    }

    /**
     * The held key and the listener live in this class's static fields, so building a new
     * StarKeyListener for each key message loses nothing between messages.
     */
    @Override
    public final void sinkMessage(Message message)
    {
        // Key messages go through the star key handler
        if(message.getFamily().getId() == ContextSettings.keyFamily.getId())
            (new StarKeyListener(this)).sinkHandler.sinkMessage(message);
        else
            super.sinkMessage(message);
    }

    @Override
    public final void onStop()
    {
        ((PlusDialModule)SystemManager.getModuleForClass(cip.app.PlusDialModule.class)).disable();
        // Sends the release for a key still held, so the listener is not left seeing it pressed
        // after the screen stops.
        if(pendingKey != null)
        {
            keyPadListener.keyUp(pendingKey);
            pendingKey = null;
        }
        super.onStop();
    }

    @Override
    public final void refreshView()
    {
        if(plusDialActive)
            ((PlusDialModule)SystemManager.getModuleForClass(cip.app.PlusDialModule.class)).enable();
        // With nothing cached, or with the current view cached, the current view is cached and
        // reopened; a different cached view is suspended and its model refreshed instead.
        if(cachedView == null || cachedView.equals(getView()))
        {
            cachedView = getView();
            ((OverviewView)cachedView).reopen();
        } else
        if(cachedView != null)
        {
            cachedView.suspend();
            cachedView.getModel().refresh();
        }
    }

    public boolean isPlusDialEnabled()
    {
        return dialInputModeProperty.isEnabled();
    }

    /**
     * Called on a star press on an idle, empty line; an existing timer is restarted with the same
     * 1000 and 1 that the creation path passes.
     */
    final void startPlusDialTimer()
    {
        if(CallUiLog.isLevelEnabled(LogLevel.INFO))
            CallUiLog.loggerFactory.info(getClass().getName(), "startPlusDialTimer", "Starting the timer for '*' -> '+' convert.");
        if(timerProxy == null)
        {
            CallUiLog.loggerFactory.error(getClass().getName(), "startPlusDialTimer", "Start timer fail! timerProxy is null!");
            return;
        }
        if(plusDialTimer == null)
        {
            plusDialTimer = new Timer2(timerProxy, 1000L, 1, null);
            plusDialTimer.disableCancelNotify();
        } else
        {
            plusDialTimer.restart(1000L, 1);
        }
    }

    final void cancelPlusDialTimer()
    {
        if(CallUiLog.isLevelEnabled(LogLevel.INFO))
            CallUiLog.loggerFactory.info(getClass().getName(), "cancelPlusDialTimer", "Cancel the Plus dial timer.");
        if(plusDialTimer != null)
            plusDialTimer.cancel();
    }

    @Override
    public void timerFired(Timer2 timer2)
    {
        if(CallUiLog.isLevelEnabled(LogLevel.DEBUG))
            CallUiLog.loggerFactory.debug(getClass().getName(), "timerFired", "Plus dial timer fired.");
        try
        {
            // Fires only while the star is still held, since a release cancels a running timer;
            // PLUS is recorded as pendingKey, which onStop releases and which holds back an
            // unregister.
            getMediaInput().convertStarToPlus();
            keyPadListener.keyDown(KeyEvent.PLUS);
            pendingKey = KeyEvent.PLUS;
        }
        catch(Exception exception)
        {
            CallUiLog.loggerFactory.error(getClass().getName(), "timerFired", exception.getMessage());
        }
    }

    @Override
    public void timerCanceled(Timer2 timer2)
    {
    }

    private IMediaManagerUserInput getMediaInput()
    {
        return (IMediaManagerUserInput)SystemManager.getModuleForClass(cip.mmgr.IMediaManagerUserInput.class).getInterface(cip.mmgr.IMediaManagerUserInput.class);
    }

    final String getCurrentDialedLineBuffer()
    {
        // With no current item, or no LineModel on it, the error is logged and null returned,
        // which StarKeyListener treats as an empty buffer.
        CallListItem calllistitem = ((CallOverview)getModel()).getCurrentCallItem();
        LineModel linemodel = null;
        if(calllistitem != null)
            linemodel = (LineModel)calllistitem.getModel();
        if(linemodel != null)
            return linemodel.getDialedDigits();
        else
            CallUiLog.loggerFactory.error(getClass().getName(), "getCurrentDialedLineBuffer", "Null LineModel for current line.");
        return null;
    }

    public static final void registerKeyPadListener(KeyPadListener keypadlistener)
    {
        keyPadListener = keypadlistener;
        keyPadDeferred = false;
    }

    public static final boolean hasKeyPadListener()
    {
        return keyPadListener != null;
    }

    public static final boolean unregisterKeyPadListener(KeyPadListener keypadlistener)
    {
        // While a key is still held, unregistering is deferred until it is released
        keyPadDeferred = pendingKey != null;
        // Example: with STAR pending, this returns false and sets keyPadDeferred; on release
        // StarKeyListener calls again with the current listener, which then succeeds.
        if(!keyPadDeferred)
            if(keypadlistener == null || keypadlistener.equals(keyPadListener))
            {
                registerKeyPadListener(null);
                return true;
            } else
            {
                CallUiLog.loggerFactory.warn("OverViewContainer", "unregisterKeyPadListener", "unregister failed!! current=" + keyPadListener + " passed in=" + keypadlistener);
            }
        return false;
    }

    public static final void enablePlusDialMode()
    {
        plusDialActive = true;
        ((PlusDialModule)SystemManager.getModuleForClass(cip.app.PlusDialModule.class)).enable();
    }

    public static final void disablePlusDialMode()
    {
        plusDialActive = false;
        ((PlusDialModule)SystemManager.getModuleForClass(cip.app.PlusDialModule.class)).disable();
    }

    public final CallState getCallState()
    {
        return ((CallOverview)getModel()).getState();
    }

    /**
     * Passes an event to the view of the line in front. Returns false when no line is in front.
     */
    public final boolean sendHmvcEvent(int id, Object data)
    {
        CallListItem item = ((CallOverview)getModel()).getCurrentCallItem();
        if(item == null || item.getView() == null)
            return false;
        item.getView().performAction(id, this, data);
        return true;
    }

    void sinkMessageFromSuper(Message message)
    {
        // Calls AppScreen's handling directly, so messages coming back from StarKeyListener are
        // not routed into yet another StarKeyListener.
        super.sinkMessage(message);
    }
}

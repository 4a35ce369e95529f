/*
 * Maps call-state numbers to shared state-processor objects, and keeps the call-agent listener,
 * feature-key handler and management handler that addListener installs in static fields. map_state
 * is a pure switch over the state number: several numbers share one processor, and unknown numbers
 * fall back to the no-op handler. The property manager is fetched once, when the class
 * initializes.
 */
package cip.sipcc;

import cip.callagent.CallAgentListener;
import cip.callagent.ManagementHandler;
import cip.props.PropertyManagerServices;
import cip.system.SystemManager;

/**
 * A class to implement a handler for state changes. There is a seperate
 * handler that handles the actions associated with a given state.
 */
public class StateHandler
{

    /**
     * One instance of each processor is created at class load and shared by every call that
     * map_state routes to it.
     */
    public static final StateProcessor OFFHOOK = new OffHookHandler();
    public static final StateProcessor DIALING = new DialingStateProcessor();
    public static final StateProcessor ONHOOK = new OnHookHandler();
    public static final StateProcessor RINGIN = new RingInHandler();
    public static final StateProcessor RINGOUT = new RingOutStateProcessor();
    public static final StateProcessor PROCEEDING = new ProceedHandler();
    public static final StateProcessor CONNECTED = new ConnectedStateProcessor();
    public static final StateProcessor HOLD = new HoldHandler();
    public static final StateProcessor BUSY = new BusyStateProcessor();
    public static final StateProcessor CONFD = new ConferencedStateProcessor();
    public static final StateProcessor ERROR = new ErrorReorderHandler();
    public static final StateProcessor IGNORE = new NopHandler();
    public static final StateProcessor REMINUSE = new RemInUseHandler();
    public static final StateProcessor WHISPER = new WhisperStateProcessor();
    public static final StateProcessor HOLDREVERTED = new HoldRevertedHandler();

    /**
     * Null until addListener runs; this field and featureHandler are package-visible, unlike
     * mgmtHandler.
     */
    static CallAgentListener ccListener = null;
    private static ManagementHandler mgmtHandler = null;
    static FeatureKeyHandler featureHandler = null;
    static PropertyManagerServices propertyManager = SystemManager.
            getPropertyManager();
    final private static String moduleName = "StateHandler";

    /**
     * Replaces all three handlers together; a later call overwrites earlier ones, and no argument
     * is checked for null.
     */
    public static void addListener(CallAgentListener listener,
            FeatureKeyHandler fHandle,
            ManagementHandler mHandle)
    {
        ccListener = listener;
        featureHandler = fHandle;
        mgmtHandler = mHandle;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private StateHandler()
    {
    }

    //
    // This method maps a state number to a handler
    //
    public static StateProcessor map_state(int state)
    {
        // States 8 and 10 both map to ERROR, and 7 or any number outside 0 to 15 maps to IGNORE.
        // For example, map_state(5) returns CONNECTED and map_state(-1) returns IGNORE.
        switch (state)
        {
        case 0:
            return OFFHOOK;
        case 1:
            return ONHOOK;
        case 2:
            return RINGOUT;
        case 3:
            return RINGIN;
        case 4:
            return PROCEEDING;
        case 5:
            return CONNECTED;
        case 6:
            return HOLD;
        case 7:
            return IGNORE;
        case 8:
            return ERROR;
        case 9:
            return BUSY;
        case 10:
            return ERROR;
        case 11:
            return CONFD;
        case 12:
            return DIALING;
        case 13:
            return REMINUSE;
        case 14:
            return HOLDREVERTED;
        case 15:
            return WHISPER;
        default:
            return IGNORE;
        }
    }

}

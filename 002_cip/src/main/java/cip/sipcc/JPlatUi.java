/*
 * Connects a native call-control core to the Java call agent, management, feature-key,
 * subscription, media, ringer and push layers through static entry points that the core calls with
 * integer call and line ids. init fetches the media, user-input, streaming and ringer interfaces
 * and creates the push sender. addListener stores the listener objects, and both must run before
 * any callback, because the callbacks read these static fields directly. Call callbacks look the
 * call up in the shared ObservedCallList, update that ObservedCall and forward to a listener,
 * while media callbacks map core codes to media-manager enums and return 0 or -1.
 */
package cip.sipcc;

import cip.app.KeyEvent;
import cip.callagent.CallAgent;
import cip.callagent.MessageProperty;
import cip.callagent.CallHandle;
import cip.callagent.CallerInfo;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.CallAgentListener;
import cip.callagent.ManagementHandler;
import cip.callagent.ResetType;
import cip.callagent.RingArbiter;
import cip.callagent.GlobalCallId;
import cip.pool.ObjectQueue;
import cip.cfg.LineCountConfig;
import cip.io.IpAddress;
import cip.localization.Phrases;
import cip.logger.AlarmReporter;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.NativeStreamingStatProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.push.PushService;
import cip.push.Launcher;
import cip.setg.StatusProperty;
import cip.subscription.SubscriptionOwner;
import cip.system.SystemManager;
import cip.system.InvalidOperation;
import cip.system.InterfaceProvider;

import java.io.UnsupportedEncodingException;

/**
 * Callbacks from the native call control core to the Java UI, management and media layers.
 */
public class JPlatUi {
    /**
     * Call Agent listener.
     *
     */
    private static CallAgentListener ccListener;

    /**
     * Management listener.
     *
     */
    private static ManagementHandler mgmtListener;

    /**
     * Call control management listener.
     *
     */
    private static CallStateSink ccMgmt;

    /**
     * Feature Key listener.
     *
     */
    private static FeatureKeyHandler skHandler;

    /**
     * Subscription listener.
     *
     */
    private static SubscriptionHandler subscriptionHandler;

    /**
     * Trace module name.
     *
     */
    private static final String moduleName = "JPlatUi";

    /**
     * List of existing calls.
     *
     */
    private static ObservedCallList obsCallList;

    /**
     * Media Manager service.
     *
     */
    private static InterfaceProvider mediaManagerService = null;

    /**
     * Media Manager API.
     *
     */
    private static IMediaManager mediaManager = null;

    /**
     * Media Manager user input service.
     *
     */
    private static InterfaceProvider mmUserImputService = null;

    /**
     * Media Manager user input API.
     *
     */
    private static IMediaManagerUserInput mmUserInput = null;

    /**
     * Ringer API.
     *
     */
    private static RingArbiter ringerApi = null;

    /**
     * Media Manager streaming service.
     *
     */
    private static InterfaceProvider streamingService = null;

    /**
     * Media Manager streaming API.
     *
     */
    private static IMediaManagerStreaming mmStreaming = null;

    /**
     * Push request handler.
     *
     */
    private static PushSender pushHandler = null;

    /**
     * PropertyManager.
     *
     */
    private static PropertyManagerServices propertyManager;

    /**
     * TRUE if MNC reached, indexed by line.
     *
     */
    private static boolean[] mnc_reached = new boolean[LineCountConfig.getLineCount() + 1];

    /**
     * Escape byte followed by an index relative to the UI message start.
     */
    private static final int CM_DICTIONARY_ESCAPE_TAG = 128;

    /**
     * Escape byte followed by an absolute dictionary index.
     */
    private static final int NEW_CM_DICTIONARY_ESCAPE_TAG = 30;

    /**
     * Control private default constructor.
     *
     */
    private JPlatUi()
    {
    }

    /**
     * Initializer.
     *
     */
    public static void init()
    {
        // Obtain the media manager service
        mediaManagerService = SystemManager.getModuleForClass(IMediaManager.class);
        // Until this method completes, mediaManager, mmStreaming and ringerApi stay null. The
        // media callbacks that test them for null then log an error and return -1 instead of
        // reaching the media layer, so init has to finish before the core starts opening streams
        // or playing tones.
        mediaManager = (IMediaManager) mediaManagerService.getInterface(IMediaManager.class);
        mmUserImputService = SystemManager.getModuleForClass(IMediaManagerUserInput.class);
        // The user-input interface obtained here is used in this class only by uiKeypadButton,
        // which sends one DTMF burst per digit through it.
        mmUserInput = (IMediaManagerUserInput) mmUserImputService
                .getInterface(IMediaManagerUserInput.class);
        // Obtain the ringer API
        ringerApi = (RingArbiter) SystemManager.getModuleForClass(RingArbiter.class).getInterface(
                RingArbiter.class);

        // Obtain the IMediaManagerStreaming service
        streamingService = SystemManager.getModuleForClass(IMediaManagerStreaming.class);
        // The streaming interface handles receive and transmit start and close, tone start and
        // stop, early-media control and speaker mode. Most media callbacks below go through
        // mmStreaming, even those that test mediaManager for null first.
        mmStreaming = (IMediaManagerStreaming) streamingService
                .getInterface(IMediaManagerStreaming.class);
        // uiXsiReq calls sendPush2 on this object with no null check, so a push request that
        // arrives before init has run would throw a NullPointerException.
        pushHandler = new PushSender();
    }

    /**
     * Interface listener.
     *
     * @param ccListener
     * @param mgmtListener
     * @param skHandler
     * @param ccMgmt
     * @param obsCallList
     * @param subscriptionHandler
     */
    public static void addListener(final CallAgentListener ccListener,
            final ManagementHandler mgmtListener, final FeatureKeyHandler skHandler,
            final CallStateSink ccMgmt, final ObservedCallList obsCallList,
            final SubscriptionHandler subscriptionHandler)
    {
        // A second call replaces all six references together rather than adding to them. The ui*
        // and platform* callbacks dereference these fields without null checks, so registration
        // must happen before the native core starts calling in.
        JPlatUi.ccListener = ccListener;
        JPlatUi.skHandler = skHandler;
        JPlatUi.mgmtListener = mgmtListener;
        JPlatUi.ccMgmt = ccMgmt;
        JPlatUi.obsCallList = obsCallList;
        JPlatUi.subscriptionHandler = subscriptionHandler;
    }

    /**
     * @param callHandle
     */
    public static void dialedDigit(final CallHandle callHandle)
    {
        // The call is looked up by its handle here, while most other callbacks look it up by the
        // integer call id.
        final ObservedCall call = obsCallList.get(callHandle);

        // An unknown handle is only traced; no state changes and nothing is forwarded.
        if (call == null) {
            TraceDefaults.tr.info(moduleName, " ", "dialedDigits(): no call with id="
                    + callHandle.getCallId());
            return;
        }

        // Only the first digit of a dial sequence does anything here: once the dialing flag is
        // set, later digits fall through without notifying anyone again.
        if (!call.isDialing()) {
            // The switch to dialing happens only from the OFFHOOK state. The flag is set before
            // uiCallState is called with state 12, and uiCallState updates privacy and state for
            // 12 but skips sendCallInfo, so this first digit does not push a call-info update.
            if (call.getState().equals(StateHandler.OFFHOOK)) {

                // at this point we are dialing
                call.setDialing(true);

                // must tell the application that we have dialed a digit
                uiCallState(callHandle.getCallId(), callHandle.getLineId(), 12, call.getPrivacyLevel());
            }
        }
    }

    /**
     * Updates all registration lines.
     *
     * @param allLinesRegistered
     */
    static void uiAllLinesRegState(final boolean allLinesRegistered)
    {
        ccMgmt.setAllLinesRegistered(allLinesRegistered);
    }

    /**
     * Updates the programmable line key.
     *
     * @param lineId
     * @param buttonId
     * @param statusText
     * @param superscriptText
     */
    static void uiUpdateLabelNSpeeddial(final int lineId, final int buttonId,
            final String statusText, final String superscriptText)
    {
        ccMgmt.updateLabelAndSpeeddial(buttonId, buttonId, statusText, superscriptText);

        // A label-and-speed-dial update also marks the line as registered, so the line's
        // registration flag becomes true even without a separate uiLineRegState call.
        ccMgmt.setLineRegistered(lineId, true);
    }

    /**
     * Updates the registration status of a SEP line.
     *
     * @param lineId
     * @param registered
     */
    static void uiLineRegState(final int lineId, final boolean registered)
    {
        ccMgmt.setLineRegistered(lineId, registered);
    }

    /**
     * Updates the feature list of a call.
     *
     * @param callId
     * @param lineId
     * @param features
     * @param count
     * @param enable
     */
    static void uiControlFeature(final int callId, final int lineId, final int[] features,
            final int count, final int enable)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiControlFeature:feature=" + features
                    + " callid=" + callId + "enable=" + enable);
        }

        // An unknown call id drops the feature update silently, with no trace beyond the entry
        // message above.
        final ObservedCall call = obsCallList.get(callId);

        if (call == null) {
            return;
        }
        call.updateFeatureList(features, count, enable);
    }

    /**
     * Unable to register all lines.
     *
     */
    static void uiRegAllFailed()
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiRegAllFailed(): called..");
        }
        // The failure is not tied to any call, so it goes straight to the management listener with
        // no lookup in obsCallList.
        ccMgmt.onRegAllFailed();
    }

    /**
     * SIP configuration is done.
     *
     */
    static void uiSipCfgDone()
    {
        ccMgmt.onSipConfigDone();
    }

    /**
     * Updates the CUCM server status.
     *
     * @param ccmAddr
     * @param status
     */
    static void uiSetCcmConnStatus(final String ccmAddr, final int status)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSetCcmConnStatus(): ccmAddr=" + ccmAddr
                    + " status=" + status);
        }
        ccMgmt.setCcmConnStatus(ccmAddr, status);
    }

    /**
     * Sends feature-key set state information to the GUI.
     *
     * @param callId
     * @param lineId
     * @param setName
     * @param busys
     * @param count
     */
    static void uiSelectFeatureKeySet(final int callId, final int lineId, final String setName,
            final int[] busys, final int count)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSelectFeatureKeySet:setname=" + setName
                    + " callid=" + callId);
        }

        // The lineId argument is only traced; the call is found by callId alone, and an unknown id
        // returns before any key-set state is built. The state is built from the busys array and
        // count with 2 as the first argument, then the named set is selected for the call's
        // handle.
        final ObservedCall call = obsCallList.get(callId);

        if (call == null) {
            return;
        }

        // build the key set state
        final int keysetState = skHandler.buildFeatureKeysetState(2, setName, busys, count);

        // now call the selectFeatureKeySet() method
        skHandler.selectFeatureKeySet(call.getHandle(), setName, keysetState);
    }

    /**
     * @param callId
     * @param lineId
     * @param setName
     * @param int1
     */
    static void uiSelectFeatureKeySet(final int callId, final int lineId, final String setName,
            final int int1)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSelectFeatureKeySet:setname=" + setName
                    + " callid=" + callId);
        }

        // Unlike the five-argument overload, this one builds nothing: the given state value is
        // handed to selectFeatureKeySet unchanged. Callers pass -1 when they have no built state.
        final ObservedCall call = obsCallList.get(callId);

        if (call == null) {
            return;
        }

        skHandler.selectFeatureKeySet(call.getHandle(), setName, int1);
    }

    /**
     * @param callId
     * @param lineId
     * @param enable
     */
    static void uiControlFeaturekeyBksp(final int callId, final int lineId, final boolean enable)
    {
        // keysetState stays -1 when the call has no disabled features, and that -1 is then passed
        // on as "no built state" to the set selection.
        int keysetState = -1;

        final int[] array = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiControlFeaturekeyBksp(): enable=" + enable);
        }

        final ObservedCall call = obsCallList.get(callId);

        if (call == null) {
            return;
        }

        // Only a call in the DIALING state gets a new key set; in any other state this callback
        // does nothing.
        if (call.getState().equals(StateHandler.DIALING)) {
            // When the call has disabled features, the DIALING state is built from them. For
            // example, two disabled features give numFeat 2 and a state built from those two
            // entries.
            final int numFeat = call.getDisFeatLen();
            if (numFeat != 0) {
                keysetState = skHandler.buildFeatureKeysetState(2, "DIALING",
                        call.getDisabledFeatures(), numFeat);
            }

            // enable true selects the "DIALING" set and false selects "DIALINGNOBKSP", both with
            // the same keysetState. The four-argument overload looks the call up again by callId.
            if (enable) {
                uiSelectFeatureKeySet(callId, lineId, "DIALING", keysetState);
            } else {
                uiSelectFeatureKeySet(callId, lineId, "DIALINGNOBKSP", keysetState);
            }
        }
    }

    /**
     * @param callId
     * @param lineId
     */
    static void uiDeleteLastDigit(final int callId, final int lineId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiDeleteLastDigit(): call=" + callId
                    + " line=" + lineId);
        }

        final ObservedCall call = obsCallList.get(callId);

        if (call == null) {
            return;
        }
        // The request is forwarded as a call handle, which is why the id is mapped through
        // obsCallList first; an unknown id is dropped.
        ccListener.deleteLastDigit(call.getHandle());
    }

    /**
     * Create a new call information for the call agent.
     *
     * @param callId
     * @param lineId
     * @param state
     * @param attr
     * @param instId
     * @param autoDial
     */
    static void uiNewCall(final int callId, final int lineId, final int state, final int attr,
            final int instId, final int autoDial)
    {
        ObservedCall call;
        CallType type;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiNewCcall():call=" + callId + " line="
                    + lineId + " attr=" + attr + " instid=" + instId);
        }

        // Non-positive ids are rejected before any state check or change to the call list; for
        // example, callId 0 returns at once.
        if (lineId <= 0 || callId <= 0) {
            return;
        }

        // Only states 3, 0 and 13 create or refresh a call here. A call with state 5, for example,
        // is traced and ignored, and no ObservedCall is created.
        if ((state != 3) && (state != 0) && (state != 13)) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "uiNewCall(): not a valid call type, state="
                        + state);
            }
            return;
        }

        call = obsCallList.get(callId);

        // A new call gets type NONE for states 0 and 13 and type OUTGOING for state 3. Incoming
        // and forwarded calls are instead created in uiCallInfo when call info arrives first.
        if (call == null) {
            // There is no existing call with call_id.
            if ((state == 0) || (state == 13)) {
                type = CallType.NONE;
            } else {
                type = CallType.OUTGOING;
            }
            // An instance id of 0 means there is no global id, so GlobalCallId.NONE is used; any
            // other value is converted by fromInstanceId. The same rule is applied in the else
            // branch and in uiCallInfo.
            call = new ObservedCall(lineId, callId, type, attr, (instId == 0) ? GlobalCallId.NONE
                    : GlobalCallId.fromInstanceId(instId));
            // Once stored, the call can be found by its id in every later callback, including the
            // autoDial path at the end of this method.
            obsCallList.put(callId, call);
        } else {
            // For a call that already exists only the global id is refreshed; its type and
            // attribute stay as they were.
            call.setGlobalId((instId == 0) ? GlobalCallId.NONE : GlobalCallId.fromInstanceId(instId));
        }
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiNewCall():call on line=" + call.getLineId()
                    + "call=" + call.getCallId() + "type=" + call.getCallType());
        }

        // States 3 and 13 force privacy setting 2 before the state is applied; state 0 leaves the
        // call's privacy setting as it was.
        if ((state == 3) || (state == 13)) {
            call.setPrivacySetting(2);
        }
        call.updateState(state);

        // A nonzero autoDial runs dialedDigit against the state just applied, and that method only
        // acts if the call is now OFFHOOK and not yet dialing.
        if (autoDial != 0) {
            dialedDigit(call.getHandle());
        }
    }

    /**
     * Updates the call agent with a call state.
     * @param callId
     * @param lineId
     * @param state
     * @param privacy
     */
    static void uiCallState(final int callId, final int lineId, final int state, final int privacy)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiCallState(): call=" + callId + " line="
                    + lineId + " state=" + state + " private=" + privacy);
        }

        // The call must already exist, created by uiNewCall or uiCallInfo; an unknown id is traced
        // and the state is dropped.
        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            // logic error has occurred
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "uiCallState():invalid call_id=" + callId);
            }
            return;
        }

        // For states 0 and 13, an INCOMING call is removed from the ring-in list before its new
        // state is applied. Calls of other types are not touched here.
        if ((state == 0) || (state == 13)) {
            if (call.getCallType().equals(CallType.INCOMING)) {
                // remove the incoming call from the ring-in list
                obsCallList.removeFromRingInList(call);
            }
        }
        // The privacy setting is stored before updateState, so the state update runs with the
        // privacy value from this same callback.
        call.setPrivacySetting(privacy);
        call.updateState(state);

        // State 12 is the value dialedDigit passes when the first digit is dialed, and it is the
        // one state that does not trigger sendCallInfo.
        if (state != 12) {
            call.sendCallInfo();
        }
        // State 1 ends the call: it is handed to dispose, and ccMgmt is told the phone is idle
        // only when isIdle then reports that no calls remain.
        if (state == 1) {
            // the call is over; dispose of it
            obsCallList.dispose(call);
            if (obsCallList.isIdle()) {
                // no call left
                ccMgmt.setIdle(true);
            }
        }
    }

    /**
     * Tells the media layer whether to ignore early media for a group.
     *
     * @param bool1
     * @param groupId
     */
    static void ignoreEarlyMedia(final boolean bool1, final int groupId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "ignoreEarlyMedia():ignoreEarlyMedia=" + bool1
                    + "for group ID" + groupId);
        }

        // Without the streaming interface the request is logged as an error and dropped; the
        // method returns nothing, so the core is not told.
        if (mmStreaming == null) {
            TraceDefaults.tr.error(moduleName, " ", "ignoreEarlyMedia: mmStreaming is null");
            return;
        }

        // Media-manager and invalid-operation failures are caught, logged as warnings and
        // swallowed, so the native caller never sees an error from this request.
        try {
            mmStreaming.ignoreEarlyMedia(bool1, groupId);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
        }
    }

    /**
     *  uiCallRecorded.
     *
     * @param recorderId
     * @param recorderLineId
     */
    static void uiCallRecorded(final int recorderId, final int recorderLineId)
    {
        ObservedCall call;
        // The recorded call is taken to be the active call, or the held call when no call is
        // active; with neither, the notification is ignored.
        final CallHandle activeCall = ObservedCallList.getActiveCall();
        final CallHandle heldCall = (activeCall != null) ? activeCall : ObservedCallList
                .getHeldCall();
        if (null != heldCall) {
            call = obsCallList.get(heldCall);
            if (null != call) {
                // Recording is confirmed on every second notification. Trace: with count 0, the
                // first call clears the recorder list, sets the count to 1 and adds recorder r1;
                // the next call sees count 1, marks the call recording, resets the count to 0 and
                // adds r2.
                if (1 == call.getRecordLineCount()) {
                    // The on-screen notification and status line are shown only when the phone
                    // started the recording, a flag that mediaRxOpen sets when the record key was
                    // pressed on this call.
                    if (call.isPhoneInvokedRecording()) {
                        ccListener.showNotification(Phrases.getPhrase(1153), 5, 1);

                        ccListener.setCallStatus(heldCall, Phrases.getPhrase(1153));
                    }
                    call.setRecording(true);
                    call.setRecordLineCount(0);
                } else {
                    call.clearRecordersList();
                    call.setRecordLineCount(1);
                }
                // The recorder id is added in both branches, so mediaTxClose can later find out
                // through isRecorderCall that a closing stream belonged to this recording.
                call.addRecorder(recorderId);
            }
        }
    }

    /**
     * Sets the call attribute of a call.
     * @param callId
     * @param lineId
     * @param attr
     */
    static void uiSetCallAttr(final int callId, final int lineId, final int attr)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSetCallAttr(): call=" + callId + " line="
                    + lineId + " callAttr=" + attr);
        }

        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "uiSetCallAttr():invalid callId=" + callId);
            }
            return;
        }

        // After the attribute changes, refreshState re-applies the call's current state so that
        // the new attribute takes effect without a new state callback.
        call.setCallAttr(attr);
        call.refreshState();
    }

    /**
     * Maps a core call security value.
     *
     * @param sec
     * @return
     */
    static CallSecurity mapCallSecurity(final int sec)
    {
        CallSecurity security;
        // Only core values 1, 2 and 3 have a mapping; any other value, such as 0 or 7, becomes
        // CallSecurity.NONE. uiCallInfo and uiUpdateCallSecurity both map through this method.
        switch (sec) {
        case 1:
            security = CallSecurity.AUTHENTICATED;
            break;
        case 2:
            security = CallSecurity.NOT_AUTHENTICATED;
            break;
        case 3:
            security = CallSecurity.ENCRYPTED;
            break;
        default:
            security = CallSecurity.NONE;
        }
        return security;
    }

    /**
     * Updates the reason for failure.
     *
     * @param callId
     * @param reason
     */
    static void uiLogDisposition(final int callId, final int reason)
    {
        final ObservedCall call = obsCallList.get(callId);
        // The disposition is forwarded only for a call that is still in the list; an unknown id is
        // dropped without a trace.
        if (call != null) {
            ccListener.logDisposition(call.getHandle(), reason);
        }
    }

    /**
     * Sends back all call info to the call agent.
     *
     * @param callId
     * @param lineId
     * @param type
     * @param clngName
     * @param clngNumber
     * @param altClngNumber
     * @param calledName
     * @param calledNumber
     * @param origCalledName
     * @param origCalledNumber
     * @param lastRedirectingName
     * @param lastRedirectingNumber
     * @param huntPilotName
     * @param huntPilotNumber
     * @param instanceId
     * @param callSecurity
     * @param callPolicy
     */
    static void uiCallInfo(final int callId, final int lineId, final int type,
            final byte[] clngName, final byte[] clngNumber, final byte[] altClngNumber,
            final byte[] calledName, final byte[] calledNumber, final byte[] origCalledName,
            final byte[] origCalledNumber, final byte[] lastRedirectingName,
            final byte[] lastRedirectingNumber, final byte[] huntPilotName,
            final byte[] huntPilotNumber, final int instanceId, final int callSecurity,
            final int callPolicy)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiCallInfo():call=" + callId + " line=" + lineId
                    + "calltype=" + type + " instanceId=" + instanceId + " callSecurity="
                    + callSecurity + " callPolicy=" + callPolicy);
        }

        // Call info with a non-positive line or call id is dropped before the call list is
        // searched.
        if (lineId <= 0 || callId <= 0) {
            return;
        }

        // is this call_id in our list? must check first..
        ObservedCall call = obsCallList.get(callId);
        // Call info can arrive before uiNewCall has created the call. In that case only incoming
        // (type 1) and forwarded (type 3) calls are created here; any other type is logged as an
        // error and dropped, since an outbound call must come from uiNewCall.
        if (call == null) {
            // the core sent call info before the call was created; create it here
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr
                        .debug(moduleName, " ", "uiCallInfo(): called before uiNewCall. must be incoming..");
            }

            CallType newCallType;
            if (type == 3) {
                newCallType = CallType.FORWARDED;
            } else if (type == 1) {
                newCallType = CallType.INCOMING;
            } else {
                TraceDefaults.tr
                        .error(moduleName, " ",
                                "uiCallInfo(): can not auto create outbound without uiNewCall() first");
                return;
            }

            // A call created here gets attribute 0, because no attribute arrives with call info;
            // uiSetCallAttr can change it later.
            call = new ObservedCall(lineId, callId, newCallType, 0, ((instanceId == 0) ? GlobalCallId.NONE
                    : GlobalCallId.fromInstanceId(instanceId)));
            obsCallList.put(callId, call);
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(moduleName, " ", "uiCallInfo():call created on line="
                        + call.getLineId() + " call=" + call.getCallId() + " calltype="
                        + newCallType.toString());
            }
            // The new call is given privacy setting 2 and state 3, the same values uiNewCall
            // applies for state 3.
            call.setPrivacySetting(2);
            call.updateState(3);
        } else {
            // For a call that already exists, the type from the core and the global id replace the
            // stored ones.
            call.updateCallType(type);

            call.setGlobalId(((instanceId == 0) ? GlobalCallId.NONE
                    : (GlobalCallId.fromInstanceId(instanceId))));
        }

        String clng_name;
        // Each array except altClngNumber is dereferenced for its length without a null check, so
        // the core must pass an empty array, not null, for a missing field; a null would throw a
        // NullPointerException.
        if (clngName.length == 0) {
            clng_name = "";
        } else {
            clng_name = bytesToPhraseString(clngName);
        }
        String clng_number;
        if (clngNumber.length == 0) {
            clng_number = "";
        } else {
            clng_number = bytesToPhraseString(clngNumber);
        }
        String alt_clng_number;
        // altClngNumber is the one field that may be null as well as empty; both cases yield an
        // empty string.
        if (altClngNumber == null || altClngNumber.length == 0) {
            alt_clng_number = "";
        } else {
            alt_clng_number = bytesToPhraseString(altClngNumber);
        }
        String called_name;
        if (calledName.length == 0) {
            called_name = "";
        } else {
            called_name = bytesToPhraseString(calledName);
        }
        String called_number;
        if (calledNumber.length == 0) {
            called_number = "";
        } else {
            called_number = bytesToPhraseString(calledNumber);
        }
        String orig_called_name;
        if (origCalledName.length == 0) {
            orig_called_name = "";
        } else {
            orig_called_name = bytesToPhraseString(origCalledName);
        }
        String orig_called_number;
        if (origCalledNumber.length == 0) {
            orig_called_number = "";
        } else {
            orig_called_number = bytesToPhraseString(origCalledNumber);
        }
        String last_redirecting_name;
        if (lastRedirectingName.length == 0) {
            last_redirecting_name = "";
        } else {
            last_redirecting_name = bytesToPhraseString(lastRedirectingName);
        }
        String last_redirecting_number;
        if (lastRedirectingNumber.length == 0) {
            last_redirecting_number = "";
        } else {
            last_redirecting_number = bytesToPhraseString(lastRedirectingNumber);
        }
        String hunt_pilot_name;
        if (huntPilotName.length == 0) {
            hunt_pilot_name = "";
        } else {
            hunt_pilot_name = bytesToPhraseString(huntPilotName);
        }
        String hunt_pilot_number;
        if (huntPilotNumber.length == 0) {
            hunt_pilot_number = "";
        } else {
            hunt_pilot_number = bytesToPhraseString(huntPilotNumber);
        }
        // While the user is dialing, the raw arrays and every other argument are stored on the
        // call, and only the decoded called and original-called numbers are blanked for this
        // update. The stored arrays keep the numbers.
        if (call.isDialing()) {
            // store the call info while dialing and hide the dialed numbers
            call.storeCallInfo(callId, lineId, type, clngName, clngNumber, altClngNumber, calledName,
                    calledNumber, origCalledName, origCalledNumber, lastRedirectingName,
                    lastRedirectingNumber, huntPilotName, huntPilotNumber, instanceId, callSecurity, callPolicy);
            called_number = "";
            orig_called_number = "";
        }
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr
                    .info(moduleName, " ", "uiCallInfo():clng_name="
                            + clng_name
                            + " clng_number="
                            + clng_number
                            + " alt_clng_number="
                            + alt_clng_number
                            + " called_name="
                            + called_name
                            + " called_number="
                            + called_number
                            + " orig_called_name="
                            + orig_called_name
                            + " orig_called_number="
                            + orig_called_number
                            + " last_redirecting_name="
                            + last_redirecting_name
                            + " last_redirecting_number="
                            + last_redirecting_number
                            + " hunt_pilot_name="
                            + hunt_pilot_name
                            + " hunt_pilot_number="
                            + hunt_pilot_number);
        }
        // Only callPolicy 1 marks the call as chaperoned; any other value clears the flag, so each
        // call-info update sets it afresh.
        if (callPolicy == 1) {
            call.setChaperone(true);
        } else {
            call.setChaperone(false);
        }
        // A call counts as a conference when the decoded called name equals phrase 152 ignoring
        // case. This flag and the chaperone flag must be set before the combined check below reads
        // them.
        if (called_name.equalsIgnoreCase(Phrases.getPhrase(152))) {
            call.setConferenceCall(true);
        } else {
            call.setConferenceCall(false);
        }

        // The chaperone-conference flag needs all three conditions. Otherwise the
        // conference-invoked flag set by uiUpdateConfInvoked is also cleared, so that flag
        // survives only while the call stays a chaperoned conference.
        if (call.isChaperone() && call.isConfInvoked() && call.isConferenceCall()) {
            call.setChaperoneConf(true);
        } else {
            call.setChaperoneConf(false);
            call.setConfInvoked(false);
        }
        // hide an anonymous number on monitoring calls
        if ((called_name != null)
                && (called_name.indexOf("Monitoring") >= 0)
                && ("anonymous".equals(called_number))) {
            called_number = "";
        }
        // The listener receives the call's current type and global id, which may have been set
        // above, together with five caller records and the mapped security level.
        ccListener.updateCallInfo(call.getHandle(), call.getCallType(),
                new CallerInfo(clng_name, clng_number, alt_clng_number),
                new CallerInfo(called_name, called_number),
                new CallerInfo(orig_called_name, orig_called_number),
                new CallerInfo(last_redirecting_name, last_redirecting_number),
                new CallerInfo(hunt_pilot_name, hunt_pilot_number), call
                .getGlobalId(), mapCallSecurity(callSecurity));
    }

    /**
     * Updates the call agent with the placed call information.
     *
     * @param callId
     * @param lineId
     * @param nameArray
     * @param numArray
     */
    static void uiUpdatePlacedCall(final int callId, final int lineId, final byte[] nameArray,
            final byte[] numArray)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "Entering uiUpdatePlacedCall()...");
        }

        // Both ids must be positive; otherwise the update is dropped and a debug trace is written.
        if (lineId <= 0 || callId <= 0) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                        "Exiting uiUpdatePlacedCall(): invalid params lineId=" + lineId + " callId=" + callId);
            }
            return;
        }
        ObservedCall call;

        // is this call_id in our list? must check
        // first..
        call = obsCallList.get(callId);
        // Unlike uiCallInfo, this method never creates a call; a placed-call update for an unknown
        // id is dropped.
        if (call == null) {
            // we have observed a logic error
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr
                        .info(moduleName, " ", "Exiting uiUpdatePlacedCall(): no observed call with given line and call");
            }
            return;
        }

        // no update for barge calls
        if (call.getCallAttr() != 3) {
            String clng_name;
            if (nameArray.length == 0) {
                clng_name = "";
            } else {
                clng_name = bytesToPhraseString(nameArray);
            }
            String clng_number;
            if (numArray.length == 0) {
                clng_number = "";
            } else {
                clng_number = bytesToPhraseString(numArray);
            }
            // The decoded number is passed before the name, which is the reverse of the order of
            // this method's parameters.
            ccListener.updatePlacedCallInfo(call.getHandle(), clng_number, clng_name);
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                        "Exiting uiUpdatePlacedCall(): after invoking updatePlacedCallInfo()");
            }
        } else {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(moduleName, " ",
                        "Exiting uiUpdatePlacedCall(): no update for barge call");
            }
        }
    }

    /**
     * Implements the best effort to convert a sequence of bytes to a readable string.
     *
     * @param bytes
     * @return
     */
    private static String bytesToPhraseString(final byte[] bytes)
    {
        // buf collects the finished text while tbuf gathers raw bytes for one UTF-8 decode.
        // Pending bytes are flushed into buf before each phrase lookup, so text and phrases keep
        // their order in the output.
        StringBuffer buf = new StringBuffer(20);
        int k = 0; // index for tbuf
        byte[] tbuf = new byte[128];
        int b = 0;
        int n = bytes.length;

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so the value is shifted into 0..255 before comparing it with
            // the tag constants; for example, the byte -128 becomes 128.
            b = (bytes[i] < 0) ? (256 + bytes[i]) : bytes[i];
            // A zero byte ends the string even if more bytes follow it in the array.
            if (b == 0) {
                // exit
                break;
            }
            // This check comes before the plain-text test, so a byte of 30 is never copied as
            // text; it always takes the next byte as a phrase index.
            if (b == NEW_CM_DICTIONARY_ESCAPE_TAG) {
                i++; // next byte is a dict idx
                // An escape tag at the very end of the array has no index byte after it, so
                // decoding stops there.
                if (i >= n) {
                    break;
                }
                // The index is taken from the raw signed byte. For example, the bytes 0x41, 0x42,
                // 30, 5, 0x43 decode to "AB" followed by phrase 5 and then "C".
                int idx = bytes[i];
                if (k > 0) {
                    buf.append(bytesToString(tbuf, 0, k));
                    tbuf = new byte[128];
                    k = 0;
                }
                buf.append(Phrases.getPhrase(idx));
            } else if (b < 0x7F) {
                // simply copy the byte
                tbuf[k++] = bytes[i];
                // A full tbuf ends the whole decode, not just this chunk, so at most 128 text
                // bytes can follow the last phrase; the pending bytes are still flushed after the
                // loop.
                if (k >= 128) {
                    break;
                }
            } else if (b == CM_DICTIONARY_ESCAPE_TAG) {
                i++; // next byte is a dict idx relative to the UI message start
                if (i >= n) {
                    break;
                }
                // This escape gives an index relative to 101: an index byte of 1 gives phrase 101,
                // and 3 gives phrase 103.
                int idx = 101 + bytes[i] - 1;
                if (k > 0) {
                    buf.append(bytesToString(tbuf, 0, k));
                    tbuf = new byte[128];
                    k = 0;
                }
                buf.append(Phrases.getPhrase(idx));
            } else if (b < 0xDF) {
                // two bytes to copy; skip this if the tbuf is not big enough
                if ((k + 2 >= 128) || (i + 1 >= n)) {
                    // A lead byte from 0x7F to 0xDE, other than 128, is copied together with the
                    // next byte. If that pair would not fit below 128 bytes, or the input ends
                    // first, decoding stops rather than splitting the pair.
                    break;
                }
                // i is advanced inside the branch, so the loop's own increment moves past the
                // second byte of the pair.
                tbuf[k++] = bytes[i++];
                tbuf[k++] = bytes[i];
            } else {
                // three bytes to copy; skip this if the tbuf is not big enough
                if ((k + 3 >= 128) || (i + 2 >= n)) {
                    // Any lead byte of 0xDF or above is copied with the two bytes after it, under
                    // the same rule: stop rather than copy a partial triple.
                    break;
                }
                tbuf[k++] = bytes[i++];
                tbuf[k++] = bytes[i++];
                tbuf[k++] = bytes[i];
            }
        } // for

        // Text bytes still waiting in tbuf when the loop ends or breaks are decoded here, so a
        // truncated string keeps whatever was copied before the stop.
        if (k > 0) {
            buf.append(bytesToString(tbuf, 0, k));
            k = 0;
        }

        // An empty input skips the loop and returns an empty string, which is why uiSetCallStatus
        // and uiSetNotification can pass arrays of any length.
        return buf.toString();
    }

    /**
     * Checks dictionary index.
     *
     * @param bytes
     * @param index
     * @return
     */
    private static boolean checkDictionaryIdx(final byte[] bytes, final int index)
    {
        int n = bytes.length;
        boolean tag = false;
        // The scan returns true if any byte-30 escape anywhere before the first zero byte is
        // followed by the given index. It does not step over other escapes or multi-byte text, so
        // their argument bytes are checked as ordinary bytes.
        for (int i = 0; i < n; i++) {
            int b = (bytes[i] < 0) ? (256 + bytes[i]) : bytes[i];
            if (b == 0) {
                // exit
                break;
            }
            if (b == NEW_CM_DICTIONARY_ESCAPE_TAG) {
                i++; // next byte is a dict idx
                if (i >= n) {
                    break;
                }
                if (bytes[i] == index) {
                    tag = true;
                }
            }
        }
        return tag;
    }

    /**
     * Retrieves a human readable string.
     *
     * @param bytes
     * @param firstByte
     * @param byteCount
     * @return
     */
    private static String bytesToString(final byte[] bytes, final int firstByte,
            final int byteCount)
    {
        String str;
        try {
            // Only the first byteCount bytes from firstByte are decoded, so the zeroed tail of the
            // 128-byte buffer never reaches the output.
            str = new String(bytes, firstByte, byteCount, "UTF-8");
        } catch (final UnsupportedEncodingException ue) {
            TraceDefaults.tr.warn(moduleName, " ", ue.getMessage());
            // Every Java platform has to support UTF-8, so this fallback exists mainly to satisfy
            // the checked exception in the String constructor's signature.
            str = "ENC-ERR?";
        }

        return str;
    }

    /**
     * This will fill in the "Call Status" data field - usually something like "... on hold."
     * @param callId
     * @param lineId
     * @param status
     */
    static void uiSetCallStatus(final int callId, final int lineId, final byte[] status)
    {
        ObservedCall call;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSetCallStatus():call=" + callId + " line="
                    + lineId);
        }

        // is this call_id in our list? must check first..
        call = obsCallList.get(callId);
        if (call == null) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                        "uiSetCallStatus(): no observed call with given line and call");
            }
            return;
        }

        // The status goes through the phrase decoder, so phrase escapes inside it become localized
        // text before it reaches the listener.
        String statStr = bytesToPhraseString(status);
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", "uiSetCallStatus():string is->" + statStr);
        }

        ccListener.setCallStatus(call.getHandle(), statStr);
    }

    /**
     * Sets the idle status prompt.
     *
     * @param statusArray
     * @param timeout
     */
    static void uiSetIdleStatusPrompt(final byte[] statusArray, final int timeout)
    {
        // DEFAULT_PROMPT restores the default idle prompt
        String statusStr = bytesToString(statusArray, 0, statusArray.length);
        // The prompt text is decoded as plain UTF-8 without phrase lookups, because it is compared
        // with the literal sentinel "DEFAULT_PROMPT". Any other text, including an empty array,
        // becomes the new idle prompt.
        if (statusStr.equals("DEFAULT_PROMPT")) {
            ccMgmt.showDefaultIdlePrompt();
        } else {
            ccMgmt.setIdlePrompt(statusStr);
        }
    }

    /**
     * Updates the call agent with the HLog status.
     *
     * @param on
     */
    static void uiSetHLogStatus(final boolean on)
    {
        ccMgmt.setHLogStatus(on);
    }

    /**
     * Sets the CTI notification.
     *
     * @param txtArray
     * @param timeout
     * @param important
     * @param priority
     */
    static void uiSetNotification(final byte[] txtArray, final int timeout,
            final boolean important, final short priority)
    {
        // The text is decoded before the trace, so the log shows the resolved phrases and not the
        // raw bytes.
        final String text = bytesToPhraseString(txtArray);

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiSetNotification():txt=" + text + " tout="
                    + timeout + " pri=" + priority);
        }
        // A positive timeout gives a timed notification, which is sent as urgent when important is
        // true. A timeout of zero or less gives an untimed notification, and in that case
        // important is ignored.
        if (timeout > 0) {
            if (important) {
                ccListener.setUrgentNotification(text, timeout, priority, 1);
            } else {
                ccListener.setTimedNotification(text, timeout, priority);
            }
        } else {
            ccListener.setNotification(text, priority);
        }
    }

    /**
     * Clears an existing CTI notification.
     *
     * @param priority
     */
    static void uiClearNotification(final short priority)
    {

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiClearNotification():pri=" + priority);
        }

        ccListener.clearNotification(priority);
    }

    /**
     * Sets a CTI call's preservation.
     *
     * @param callId
     * @param lineId
     */
    static void uiCallInPreservation(final int callId, final int lineId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiCallInPreservation():call_id=" + callId
                    + " line_id=" + lineId);
        }
        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            TraceDefaults.tr.info(moduleName, " ", "uiCallInPreservation: "
                    + "no observed call with given line and call");
            return;
        }

        // select the call preservation softkey set
        skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);

        // also show call preservation on the status line
        ccListener.setCallStatus(call.getHandle(), Phrases.getPhrase(135));
    }

    /**
     * Updates the call agent with CFWD status.
     *
     * @param line
     * @param bool
     * @param number
     * @param formFeature
     */
    static void uiCfwdStatus(final int line, final boolean bool, final String number,
            final boolean formFeature)
    {
        ccMgmt.setCfwdStatus(line, bool, number, formFeature);
    }

    /**
     * Changes the message waiting lamp.
     *
     * @param lamp
     */
    static void uiChangeMwiLamp(final int lamp)
    {
        // The lamp value is passed with 0 as the first argument, so this call does not refer to
        // any particular line.
        mgmtListener.changeMwiLamp(0, lamp);
    }

    /**
     * Updates the status of Message Waiting Indicator for any particular line.
     *
     * @param line
     * @param status
     */
    static void uiMwiStatus(final int line, final int status)
    {
        if ((line < 1) || (line > LineCountConfig.getLineCount())) {
            return;
        }

        // save the MWI info
        final ByteArrayProperty prop = (ByteArrayProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.local.mwistatus");
        // A missing MWI property is logged as an error and the status is not saved.
        if (prop == null) {
            TraceDefaults.tr.error(moduleName, " ", "uiMwiStatus:MWI_STATUS property does not exist");
            return;
        }
        final byte[] mwiInfo = prop.getValue();
        mwiInfo[line - 1] = (byte) status;
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", "uiMwiStatus: setting status to=" + mwiInfo);
        }
        // The modified array is written back and committed so the per-line MWI status is
        // persisted, not just changed in memory.
        prop.setValue(mwiInfo);
        prop.commit();
    }

    /**
     * Returns whether the given line has waiting messages.
     *
     * @param dn
     * @return
     */
    static boolean uiIsMwiActive(final int dn)
    {
        // The property name is built from the number passed in; for example, dn 3 reads
        // "device.callagent.messages.3".
        final String inst = "device.callagent.messages." + dn;

        final MessageProperty mprop = (MessageProperty) SystemManager.getPropertyManager()
                .getProperty(inst);

        if (mprop.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the call agent with MNC reached.
     *
     * @param line
     * @param mncReached
     */
    static void uiMncReached(final int line, final boolean mncReached)
    {
        int keysetState = -1;
        final int[] array = new int[] { 0, 0, 0 };

        final ObjectQueue iter = ObservedCallList.getAllCallHandles().iterator();
        // The flag is stored before the key sets are rebuilt, so getMncReached already returns the
        // new value for this line during and after the loop.
        setMncReached(line, mncReached);
        while (iter.hasNext()) {
            final CallHandle callHandle = (CallHandle) iter.next();

            // keysetState is reset to -1 for each call so a state built for an earlier call never
            // reaches this one. Calls on other lines are skipped.
            final ObservedCall call = obsCallList.get(callHandle);

            // initialize keysetState
            keysetState = -1;

            // If this is not the right line call, then continue with the next call.
            if (call.getLineId() != line) {
                continue;
            }
            // Get the call attribute
            final int callAttr = call.getCallAttr();
            // Find out what we need to process depending on the state of the call.
            if (call.getState().equals(StateHandler.CONNECTED)) {
                // A connected call with attribute 1, 2, 3 or 4 keeps its current key set; it is
                // not reselected at all.
                if ((callAttr == 1)
                        || (callAttr == 2)
                        || (callAttr == 3)
                        || (callAttr == 4)) {
                    continue;
                }

                // The rollover setting decides the first branch: only when MNC is reached and
                // rollover is 0 is a CONNECTED state built from two entries.
                final IntegerProperty i = (IntegerProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.config.rollover");

                if (mncReached == true && i.getValue() == 0) {
                    array[0] = 4;
                    array[1] = 13;
                    keysetState = skHandler.buildFeatureKeysetState(2, "CONNECTED", array, 2);
                } else if (call.isChaperoneConf()) {
                    array[0] = 13;
                    keysetState = skHandler.buildFeatureKeysetState(2, "CONNECTED", array, 1);
                } else if (!call.isChaperone()) {
                    if (skHandler.containsSoftKeyEvent("CONNECTED", 74)) {
                        array[0] = 74;
                        keysetState = skHandler.buildFeatureKeysetState(2, "CONNECTED", array, 1);
                    }
                }
                // The set is selected even when no branch built a state, in which case -1 is
                // passed.
                skHandler.selectFeatureKeySet(callHandle, "CONNECTED", keysetState);
            } else if ((call.getState().equals(StateHandler.HOLD))
                    || (call.getState().equals(StateHandler.HOLDREVERTED))) {
                // For a held call with attribute 3 the state is built with 1 as the first argument
                // in both cases, with one entry when MNC is reached and two when it is not. Other
                // held calls get a built state only when MNC is reached.
                if (callAttr == 3) {
                    if (mncReached == true) {
                        array[0] = 10;
                        keysetState = skHandler.buildFeatureKeysetState(1, "HOLD", array, 1);
                    } else {
                        array[0] = 2;
                        array[1] = 10;
                        keysetState = skHandler.buildFeatureKeysetState(1, "HOLD", array, 2);
                    }
                } else {
                    if (mncReached == true) {
                        array[0] = 2;
                        keysetState = skHandler.buildFeatureKeysetState(2, "HOLD", array, 1);
                    }
                }
                skHandler.selectFeatureKeySet(callHandle, "HOLD", keysetState);
            } else if (call.getState().equals(StateHandler.REMINUSE)) {
                // For a call in the remote-in-use state with attribute 5, a state is built whether
                // or not MNC is reached, with three entries or two. Other attributes get one only
                // when MNC is reached.
                if (callAttr == 5) {
                    if (mncReached == true) {
                        array[0] = 21;
                        array[1] = 2;
                        array[2] = 32;
                        keysetState = skHandler.buildFeatureKeysetState(2, "RIU", array, 3);
                    } else {
                        array[0] = 21;
                        array[1] = 32;
                        keysetState = skHandler.buildFeatureKeysetState(2, "RIU", array, 2);
                    }
                } else {
                    if (mncReached == true) {
                        array[0] = 21;
                        array[1] = 2;
                        array[2] = 32;
                        keysetState = skHandler.buildFeatureKeysetState(2, "RIU", array, 3);
                    }
                }
                skHandler.selectFeatureKeySet(callHandle, "RIU", keysetState);
            }
        } // while (iter.hasNext())
    }

    /**
     * The core is telling us that this call is now the "selected" call.
     * @param callId
     * @param lineId
     * @param selected
     */
    static void uiCallSelected(final int callId, final int lineId, final boolean selected)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, "uiCallSelected", "call=" + callId + " line=" + lineId
                    + " selected=" + selected);
        }
        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            TraceDefaults.tr.info(moduleName, "uiCallSelected", "invalid callId=" + callId);
            return;
        }
        // The selection flag is forwarded for the call's handle; an unknown call id is traced and
        // dropped.
        ccListener.setCallSelected(call.getHandle(), selected);
    }

    /**
     * Sets the CTI privacy.
     *
     * @param line
     * @param state
     */
    static void uiSetPrivacy(final int line, final boolean state)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, "uiSetPrivacy", "inst=" + line + " state=" + state);
        }
        ccMgmt.setPrivacy(line, state);
    }

    /**
     * Sets the CTI do not disturb.
     *
     * @param state
     * @param dndIndicationStatus
     */
    static void uiSetDND(final boolean state, final boolean dndIndicationStatus)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, "uiSetDND", " state=" + state);
        }
        // Commit the DND configuration property
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol", state);
        // The DND property is committed before ccMgmt is notified, so the stored setting already
        // holds the new value when the management side reacts.
        ccMgmt.setDnd(state, dndIndicationStatus);
    }

    /**
     * Executes the specified URI.
     *
     * @param uriStr
     */
    static void uiExecuteUri(final String uriStr)
    {
        // The URI string is handed to the push launcher unchanged, with no parsing or checking in
        // this method.
        Launcher.registerWithDefault(uriStr);
    }

    /**
     * Logs the CTI status message.
     *
     * @param txt
     */
    static void uiLogStatusMsg(final String txt)
    {
        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addTimestampedValue(txt);
    }

    /**
     * Updates the CTI security of the specified call.
     *
     * @param callId
     * @param lineId
     * @param security
     */
    static void uiUpdateCallSecurity(final int callId, final int lineId, final int security)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, "uiUpdateCallSecurity", "call=" + callId
                    + " line=" + lineId + " security=" + security);
        }
        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            TraceDefaults.tr.info(moduleName, "uiUpdateCallSecurity", "invalid callId=" + callId);
            return;
        }
        // The raw core value goes through mapCallSecurity, so unknown values reach the listener as
        // CallSecurity.NONE.
        ccListener.updateCallSecurity(call.getHandle(), mapCallSecurity(security));
    }

    /**
     * Updates whether a conference was invoked for the specified call.
     *
     * @param callId
     * @param lineId
     * @param invoked
     */
    static void uiUpdateConfInvoked(final int callId, final int lineId, final boolean invoked)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, "uiUpdateConfInvoked", "call=" + callId
                    + " line=" + lineId + " invoked=" + invoked);
        }
        final ObservedCall call = obsCallList.get(callId);
        if (call == null) {
            TraceDefaults.tr.info(moduleName, "uiUpdateConfInvoked", "invalid callId=" + callId);
            return;
        }
        // The flag set here is read by uiCallInfo, which keeps it only while the call is a
        // chaperoned conference and clears it otherwise.
        call.setConfInvoked(invoked);
    }

    /**
     * Sends the phrase text for given index.
     *
     * @param idx
     * @return
     */
    static String platformGetPhraseText(final int idx)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformGetPhraseText():index=" + idx);
        }
        // The core gets the same phrase table that bytesToPhraseString uses for its escapes.
        return Phrases.getPhrase(idx);
    }

    /**
     * Forwards a reset request of the given type.
     *
     * @param resetType
     */
    static void platformResetReq(final int resetType)
    {
        if (TraceDefaults.checkLevel(LogLevel.WARN)) {
            TraceDefaults.tr.warn(moduleName, " ", "platformResetReq: resetRequest type="
                    + resetType);
        }
        // Only core values 1, 2 and 4 map to a reset type; any other value, such as 3, is logged
        // at WARN and ignored.
        if (resetType == 1) {
            mgmtListener.requestReset(ResetType.RESET);
        } else if (resetType == 2) {
            mgmtListener.requestReset(ResetType.RESTART);
        } else if (resetType == 4) {
            mgmtListener.requestReset(ResetType.FACTORY_RESET);
        }
    }

    /**
     * Syncs all config versions between the call agent and CTI manager.
     *
     * @param cfgFileVer
     * @param dialplanFileVer
     * @param softKeyFileVer
     */
    static void platformSyncCfgVers(final String cfgFileVer, final String dialplanFileVer,
            final String softKeyFileVer)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformSyncCfgVers: cfgVer=" + cfgFileVer
                    + " dpVer=" + dialplanFileVer + " softkeyVer=" + softKeyFileVer);
        }
        // The three version strings are passed through unchanged for the management side to
        // compare.
        ccMgmt.syncConfigVersions(cfgFileVer, dialplanFileVer, softKeyFileVer);
    }

    /**
     * Signals a registration failover.
     *
     * @param line
     */
    static void platformRegFailoverInd(final int line)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformRegFailoverInd: to=" + line);
        }

        ccMgmt.onRegFailover(line);
    }

    /**
     * Signals a registration fallback.
     *
     * @param line
     */
    static void platformRegFallbackInd(final int line)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformRegFallbackInd: to=" + line);
        }

        ccMgmt.onRegFallback(line);
    }

    /**
     * Resets the system after logout.
     *
     */
    static void platformLogoutReset()
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformLogoutReset: ");
        }

        ccMgmt.onLogoutReset();
    }

    /**
     * Registration failover confirmation.
     *
     */
    static void platformRegFailoverCfm()
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformRegFailoverCfm:called..");
        }
        ccMgmt.onRegFailoverConfirm();
    }

    /**
     * Registration fallback confirmation.
     */
    static void platformRegFallbackCfm()
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformRegFallbackCfm:called..");
        }
        ccMgmt.onRegFailoverConfirm();
    }

    /**
     * Sets the GMT.
     *
     * @param time
     */
    static void platformSetTime(final long time)
    {
        // The time value is forwarded without any conversion.
        ccMgmt.setTime(time);
    }

    /**
     * Updates the call agent with call control mode.
     *
     * @param mode
     */
    static void platformCcModeNotify(final int mode)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "platformCcModeNotify: mode=" + mode);
        }
        ccMgmt.setCcMode(mode);
    }

    /**
     * Provides abstract CC shutdown ACK.
     *
     */
    static void shutdownCCAck()
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "shutdownCCAck: called..");
        }
        ccMgmt.onShutdownAck();
    }

    /**
     * Updates KPML.
     *
     * @param state
     */
    static void platformUpdateKpml(final int state)
    {
        ccMgmt.updateKpml(state);
    }

    /**
     * Returns the speaker/headset check result of the management listener.
     *
     * @return
     */
    static boolean platformCheckSpeakerHeadset()
    {
        // The speaker or headset check is answered entirely by the management listener's isActive
        // result.
        return ccMgmt.isActive();
    }

    /**
     * mediaRxOpen.
     *
     * @param groupId
     * @param callId
     * @param portRequested
     * @param listenIp
     * @param isMcast
     * @return
     */
    static int mediaRxOpen(final int groupId, final int callId, final int portRequested,
            final int listenIp, final boolean isMcast)
    {
        // lport is the value returned to the core: portRequested when it is nonzero, otherwise the
        // port from ccMgmt.getRtpPort(). No receive channel is opened by this method.
        int lport = 0;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaRxOpen groupId=" + groupId + " callId="
                    + callId + " listenIp=" + listenIp + "portRequested=" + portRequested
                    + " isMcast=" + isMcast);
        }

        // A non-positive call id returns 0, the same value as a successful open, without touching
        // any call or the media layer.
        if (callId <= 0) {
            return 0;
        }
        final ObservedCall call = JPlatUi.obsCallList.get(callId);

        if (null != call) {
            // The multicast address is remembered on the call for mediaRxStart, and a unicast open
            // resets it to 0, so a later unicast stream does not reuse an old multicast address.
            if (isMcast) {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.tr.debug(moduleName, " ",
                            "mediaRxOpen():setting the mcast addr to=" + listenIp);
                }
                call.setMcastListenIp(listenIp);
            } else {
                call.setMcastListenIp(0);
            }
        }

        // The listen address above is stored even when the streaming interface is missing; only
        // the port result is withheld, with -1.
        if (mmStreaming == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaRxOpen(): mmStreaming is null");
            return -1;
        }

        final CallHandle activeCall = ObservedCallList.getActiveCall();
        final CallHandle heldCall = (activeCall != null) ? activeCall : ObservedCallList
                .getHeldCall();
        if (null != heldCall) {
            final ObservedCall observedCall = JPlatUi.obsCallList.get(heldCall);
            if (null != observedCall) {
                // If the record key was pressed on the active or held call, the call is marked as
                // phone-invoked recording, which uiCallRecorded later checks before showing its
                // notification.
                if (observedCall.isRecordKeyPressed() == true) {
                    observedCall.setPhoneInvokedRecording(true);
                }
            }
        }

        // If RTP port is not requested, then request for the same
        lport = (portRequested != 0) ? portRequested : ccMgmt.getRtpPort();

        // Only the port is returned here; no channel is opened.
        return lport;
    }

    /**
     * Starts the receive channel.
     *
     * @param groupId
     * @param callId
     * @param payloadType
     * @param interval
     * @param localPort
     * @param rfc2833PayloadType
     * @param intensity
     * @param featSetBitmap
     * @param excessBandwidth
     * @param SRTPCryptoSuite
     * @param SRTPKeyBytes
     * @param mixingMode
     * @param mixingParty
     * @return
     */
    static int mediaRxStart(final int groupId, final int callId, final int payloadType,
            final int interval, final int localPort, final int rfc2833PayloadType,
            final int intensity, final byte[] featSetBitmap, final int excessBandwidth,
            final byte[] SRTPCryptoSuite, final int SRTPKeyBytes,
            final int mixingMode, final int mixingParty)
    {
        int mcast = 0;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaRxStart(): groupid=" + groupId
                    + " callId=" + callId + " pt=" + payloadType + " pkperiod=" + interval
                    + " lclport=" + localPort + " rfc2833pt=" + rfc2833PayloadType + " mode="
                    + mixingMode + " party=" + mixingParty);
        }

        // As with the open, a non-positive call id is treated as success and nothing is started.
        if (callId <= 0) {
            return 0;
        }

        if (mmStreaming == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaRxStart(): mmStreaming is null");
            return -1;
        }
        final ObservedCall call = obsCallList.get(callId);
        if (call != null) {
            // mcast comes from the address mediaRxOpen stored on the call; it stays 0 for a
            // unicast stream or an unknown call id, and 0 is passed as the source address.
            mcast = call.getMcastListenIp();
        }

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", "mediaRxStart(): mcast addr=" + mcast);
        }

        // mixingMode
        final MixingMode mixing_mode = getMode(mixingMode);

        // mixing party
        final MixingParty mixing_party = getParty(mixingParty);

        // multicast listen address, 0 for unicast
        final IpAddress srcAddr = new IpAddress(mcast);

        if (call != null) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ", "ocall.getHandle()="
                        + (call.getHandle() == null ? "null" : "not null"));
            }
        }
        try {
            // The local port is narrowed to a short, which keeps its low 16 bits; for example,
            // 40000 becomes -25536. Any media-manager or invalid-operation failure returns -1 to
            // the core.
            mmStreaming
                    .startReceive(
                            (int) groupId,
                            (int) callId,
                            (call != null) ? call.getHandle() : CallHandle.NONE,
                            (int) payloadType,
                            interval,
                            (short) localPort,
                            srcAddr,
                            new int[0], // no remote addresses
                            0,
                            intensity,
                            (short) excessBandwidth,
                            (short) SRTPKeyBytes,
                            featSetBitmap,
                            SRTPCryptoSuite,
                            (int) rfc2833PayloadType, (MixingMode) mixing_mode,
                            (MixingParty) mixing_party);
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * mediaRxClose.
     *
     * @param groupId
     * @param callId
     * @return
     */
    static int mediaRxClose(final int groupId, final int callId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaRxClose():callid=" + callId);
        }
        // A non-positive call id returns 0 without closing anything.
        if (callId <= 0) {
            return 0;
        }

        if (mmStreaming == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaRxClose(): mmStreaming is null");
            return -1;
        }

        // closed by callid, rather than streamid
        final ObservedCall call = obsCallList.get(callId);
        try {
            // The call id is passed in both id positions, so the receive side is closed by call id
            // and the groupId argument is not used.
            mmStreaming.closeReceive(callId, callId, (call != null) ? call.getHandle()
                    : CallHandle.NONE, 1);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * mediaTxOpen.
     *
     * @param groupId
     * @param callId
     * @return
     */
    static int mediaTxOpen(final int groupId, final int callId)
    {
        // There is no transmit setup at open time; the core always gets 0, and the transmit path
        // starts in mediaTxStart.
        return 0;
    }

    /**
     * Start the transmit channel.
     *
     * @param groupId
     * @param callId
     * @param payloadType
     * @param packetPeriod
     * @param vad
     * @param ttl
     * @param remoteIp
     * @param remotePort
     * @param rfc2833PayloadType
     * @param intensity
     * @param featSetBitmap
     * @param excessBandwidth
     * @param SRTPCryptoSuite
     * @param SRTPKeyBytes
     * @param mixingMode
     * @param mixingParty
     * @return
     */
    static int mediaTxStart(final int groupId, final int callId, final int payloadType,
            final int packetPeriod, final boolean vad, final short ttl, final long remoteIp,
            final int remotePort, final int rfc2833PayloadType, final int intensity,
            final byte[] featSetBitmap, final int excessBandwidth, final byte[] SRTPCryptoSuite,
            final int SRTPKeyBytes, final int mixingMode, final int mixingParty)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaTxStart():groupid=" + groupId
                    + " callid=" + callId + " pt=" + payloadType + " frm=" + packetPeriod
                    + " vad=" + vad + " tos=" + ttl + " remip=" + remoteIp + " remport="
                    + remotePort + " rfc2833pt=" + rfc2833PayloadType + " mode=" + mixingMode
                    + " party=" + mixingParty);
        }
        // A non-positive call id returns 0 without starting transmission.
        if (callId <= 0) {
            return 0;
        }

        if (mediaManager == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaTxStart(): mediaManager is null");
            return -1;
        }
        // DSCP value for audio; 0 if the property is not available
        final IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.dscpforaudio");

        // The DSCP value for audio comes from a configuration property, and 0 is sent when the
        // property is missing.
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", "mediaTxStart: dscp tos=" + ((prop != null)
                    ? prop.getValue() : 0));
        }

        // mixingMode
        final MixingMode mixing_mode = getMode(mixingMode);

        // mixing party
        final MixingParty mixing_party = getParty(mixingParty);

        // remoteip
        final IpAddress dstAddr = new IpAddress((int) remoteIp);

        // call object
        final ObservedCall call = obsCallList.get(callId);
        try {
            // The remote IP arrives as a long and is narrowed to int, which keeps its low 32 bits,
            // before it is wrapped in an IpAddress. The port is narrowed to a short in the same
            // way as in mediaRxStart.
            mmStreaming.startTransmit((int) groupId, (int) callId, (call != null) ? call
                    .getHandle() : CallHandle.NONE, (IpAddress) dstAddr,
                    (short) remotePort, (int) payloadType, (int) packetPeriod, (boolean) vad,
                    (prop != null) ? prop.getValue() : 0, // qosttl
                    intensity,
                    (short) excessBandwidth,
                    (short) SRTPKeyBytes,
                    featSetBitmap,
                    SRTPCryptoSuite,
                    (int) rfc2833PayloadType,
                    (MixingMode) mixing_mode, (MixingParty) mixing_party);
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * mediaTxClose.
     *
     * @param groupId
     * @param callId
     * @return
     */
    static int mediaTxClose(final int groupId, final int callId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaTxClose():callid=" + callId);
        }
        // A non-positive call id returns 0 without closing anything.
        if (callId <= 0) {
            return 0;
        }

        if (mediaManager == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaTxClose(): mediaManager is null");
            return -1;
        }
        final ObservedCall call = JPlatUi.obsCallList.get(callId);
        try {
            // As on the receive side, the transmit stream is closed by the call id in both id
            // positions.
            mmStreaming.closeTransmit(callId, callId, (call != null) ? call.getHandle()
                    : CallHandle.NONE, 1);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        }

        // If this call was a recorder, update the record line status of the recorded call
        final CallHandle activeCall = ObservedCallList.getActiveCall();
        final CallHandle heldCall = (activeCall != null) ? activeCall : ObservedCallList
                .getHeldCall();
        if (null != heldCall) {
            final ObservedCall observedCall = JPlatUi.obsCallList.get(heldCall);
            if (null != observedCall) {
                // If the closed stream belonged to a recorder of the active or held call, that
                // call's recording state is cleared and its line count reset to 0, undoing what
                // uiCallRecorded set.
                if (observedCall.isRecorderCall(callId) == true) {
                    ccListener.setCallStatus(heldCall, Phrases.getPhrase(124));
                    observedCall.setRecording(false);
                    observedCall.setRecordLineCount(0);
                }
            }
        }

        return 0;
    }

    /**
     * Starts the specified tone via core. Converts identifiers as needed.
     *
     * @param callId
     * @param toneType
     * @param channel
     * @param volume
     * @param localPlayOnly
     * @param superimposedTone
     * @return
     */
    static int mediaToneStart(final int callId, final int toneType, final int channel,
            final int volume, final int localPlayOnly, final boolean superimposedTone)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaToneStart():callid=" + callId
                    + " ttype=" + toneType + " direction=" + channel + " streamID="
                    + localPlayOnly);
        }
        // no feedback tones while audible feedback is disabled
        if (CallAgent.getInstance().isFeedbackDisabled()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                        "mediaToneStart(): AUDIBLE FEEDBACK: DISABLED (toneType: " + toneType
                        + ", direction: " + channel + ")\n");
            }
            // With audible feedback disabled the tone is skipped, yet 0 is returned, so the core
            // treats it as played.
            return 0;
        }

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults
                    .tr.debug(moduleName, " ", "mediaToneStart(): AUDIBLE FEEDBACK: ENABLED:" +
                            "(toneType: " + toneType + ", direction: " + channel + ")\n");
        }

        if (mediaManager == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaToneStart(): mediaManager is null");
            return -1;
        }
        // Tone Type
        final ToneType tone_type = mapToneType(toneType);

        // Channel
        ToneDirection tone_direction = ToneDirection.PCM;
        // Channel 1 plays locally, 2 to the network, 3 to both; any other value falls back to
        // local PCM.
        switch (channel) {
        case 1:
            tone_direction = ToneDirection.PCM;
            break;
        case 2:
            tone_direction = ToneDirection.NETWORK;
            break;
        case 3:
            tone_direction = ToneDirection.NETWORK_PCM;
            break;
        default:
            tone_direction = ToneDirection.PCM;
        }

        try {
            // callId and volume are used only in the trace; the tone is started with only its
            // type, direction, stream value and superimposed flag.
            mmStreaming
                    .startTone((ToneType) tone_type, (ToneDirection) tone_direction,
                            (int) localPlayOnly, (boolean) superimposedTone);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Stops the specified tone via core. Converts identifiers as needed.
     *
     * @param toneType
     * @param localPlayOnly
     * @return
     */
    static int mediaToneStop(final int toneType, final int localPlayOnly)
    {
        // Tone Type
        final ToneType tone_type = mapToneType(toneType);

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaToneStop(): ttype=" + toneType
                    + " streamID=" + localPlayOnly);
        }
        try {
            // Stopping maps the tone type the same way as starting, so an unknown type is stopped
            // as ToneType.STOP.
            mmStreaming.stopTone((ToneType) tone_type, (int) localPlayOnly);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return -1;
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Starts the specified alert ring via core. Converts identifiers as needed.
     *
     * @param lineId
     * @param ringMode
     * @param ringDur
     * @return
     */
    static int mediaRingStart(final int lineId, final int ringMode, final int ringDur)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaStartRing() lineId=" + lineId
                    + " ringMode=" + ringMode + " ringDur=" + ringDur);
        }

        if (ringerApi == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaStartRing():ringerApi instance is null");
            return -1;
        }
        // The core's line, mode and duration go to the ring arbiter unchanged, and 0 is returned
        // as soon as the call is made.
        ringerApi.startRing((int) lineId, (int) ringMode, (int) ringDur);
        return 0;
    }

    /**
     * Stops the specified alert ring via core. Converts identifiers as needed.
     *
     * @param lineId
     * @return
     */
    static int mediaRingStop(final int lineId)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaStopRing() line=" + lineId);
        }
        if (ringerApi == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaStopRing: ringerApi is null");
            return -1;
        }
        if (PushService.isActive()) {
            ringerApi.stopRing(0);
        } else {
            ringerApi.stopRing(lineId);
        }
        return 0;
    }

    /**
     * Maps tone types between the core and JNI.
     *
     * @param toneType
     * @return
     */
    static ToneType mapToneType(final int toneType)
    {
        ToneType tone = null;
        // Core codes 0 and 2 both map to the inside dial tone. Code 22 and any unlisted code fall
        // through to STOP, so a start request with such a code passes STOP to startTone.
        switch (toneType) {
        case 0:
            tone = ToneType.INSIDE_DIALTONE_TONE;
            break;
        case 1:
            tone = ToneType.OUTSIDE_DIALTONE_TONE;
            break;
        case 2:
            tone = ToneType.INSIDE_DIALTONE_TONE;
            break;
        case 3:
            tone = ToneType.BUSY_TONE;
            break;
        case 4:
            tone = ToneType.ALERTING_TONE;
            break;
        case 5:
            tone = ToneType.BUSY_VERIFICATION_TONE;
            break;
        case 6:
            tone = ToneType.STUTTER_TONE;
            break;
        case 7:
            tone = ToneType.MESSAGE_WAITING_TONE;
            break;
        case 8:
            tone = ToneType.REORDER_TONE;
            break;
        case 9:
            tone = ToneType.CALL_WAITING_TONE;
            break;
        case 10:
            tone = ToneType.CALL_WAITING2_TONE;
            break;
        case 11:
            tone = ToneType.CALL_WAITING3_TONE;
            break;
        case 12:
            tone = ToneType.CALL_WAITING4_TONE;
            break;
        case 13:
            tone = ToneType.HOLD_TONE;
            break;
        case 14:
            tone = ToneType.CONFIRMATION_TONE;
            break;
        case 15:
            tone = ToneType.PERMANENT_TONE;
            break;
        case 16:
            tone = ToneType.REMINDER_TONE;
            break;
        case 17:
            tone = ToneType.STOP;
            break;
        case 18:
            tone = ToneType.ZIP_ZIP_TONE;
            break;
        case 19:
            tone = ToneType.ZIP_TONE;
            break;
        case 20:
            tone = ToneType.BEEP_BONK_TONE;
            break;
        case 21:
            tone = ToneType.RECORDING_TONE;
            break;
        case 23:
            tone = ToneType.MONITORING_TONE;
            break;
        case 24:
            tone = ToneType.SECURE_WARNING_TONE;
            break;
        case 25:
            tone = ToneType.NONSECURE_WARNING_TONE;
            break;
        default:
            tone = ToneType.STOP;
            break;
        }

        return tone;
    }

    /**
     * Collects the RTP statistics of the current or last active stream and hands them to the
     * native core.
     *
     */
    static void mediaGetStatistics()
    {
        final int activeStream = -1;
        final Object rxStats = null;
        String rxStatsStr = null;
        String txStatsStr = null;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaGetStatistics()");
        }

        // Get the current/last active stream on which stats are requested
        int tempStream = activeStream;

        // The active stream is asked for first. If that query throws, the method returns at once
        // and does not try the last active stream.
        try {
            // Get Active stream
            tempStream = mediaManager.getActiveStream();
        } catch (final MediaManagerException me) {
            me.printStackTrace();
            return;
        } catch (final InvalidOperation mse) {
            mse.printStackTrace();
            return;
        }

        // Active stream in no longer available
        // Query Media Manager for last active stream
        if (tempStream == -1) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                        "mediaGetStatistics():getting last active stream");
            }

            // A result of -1 means no stream is active, so the last active stream is used for the
            // statistics instead.
            try {
                tempStream = mediaManager.getLastActiveStream();
            } catch (final MediaManagerException me) {
                TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
                return;
            } catch (final InvalidOperation mse) {
                TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
                return;
            }
        }

        // No active stream or last active stream
        if (tempStream == -1) {
            // When neither stream exists no statistics are reported, and putRtpStats is not
            // called.
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults
                        .tr.info(moduleName, " ",
                                "mediaGetStatistics():could not get current or last active stream");
            }
            return;
        }

        // tempStream represents a valid/current or last active stream

        // Get stream statistics
        final int[] sipStrmDStats;
        try {
            sipStrmDStats = mediaManager.getStreamStatistics(tempStream);
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
            return;
        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
            return;
        }

        String MLQKvariance = null;
        try {
            // The variance metric is optional; if it cannot be read it stays null, and appending
            // null to the strings below writes the text "null".
            MLQKvariance = mediaManager.getVoiceMetric(3);
        } catch (final MediaManagerException me) {
            MLQKvariance = null;
        } catch (final InvalidOperation mse) {
            MLQKvariance = null;
        }

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults
                    .tr
                    .debug(moduleName, " ", "mediaGetStatistics:"
                    + "activeStream=" + tempStream + ",rxStart="
                    + sipStrmDStats[42] + ",rxEnd="
                    + sipStrmDStats[48] + ",rxPkt="
                    + sipStrmDStats[1] + ",rxOct="
                    + sipStrmDStats[41] + ",LatePkt="
                    + sipStrmDStats[8] + ",rxLostPkt="
                    + sipStrmDStats[6] + ",MLQK="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[56], 0) + ";" + "MLQKav="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[57], 0) + ";" + "MLQKmn="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[58], 0) + ";" + "MLQKmx="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[59], 0) + ";" + "MLQKvr="
                    + MLQKvariance + ";" + "CCR="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[60], 1) + ";" + "ICR="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[61], 1) + ";" + "ICRmx="
                    + NativeStreamingStatProperty.formatFloat(sipStrmDStats[62], 1) + ";" + "CS="
                    + sipStrmDStats[54] + ";" + "SCS="
                    + sipStrmDStats[55] + ",AvgJit="
                    + sipStrmDStats[3] + ",txStart="
                    + sipStrmDStats[42] + ",txEnd="
                    + sipStrmDStats[48] + ",txPkt="
                    + sipStrmDStats[2] + ",txOct="
                    + sipStrmDStats[40]);
        }

        // receive statistics only when packets were received
        if (sipStrmDStats[1] > 0) {
            // The receive string is built only when at least one packet was received. Dur is the
            // difference of entries 48 and 42; for example, 1600 and 1000 give Dur=600.
            rxStatsStr = new StringBuilder()
                    .append("Dur=")
                    .append(sipStrmDStats[48]
                            - sipStrmDStats[42])
                    .append(",")
                    .append("Pkt=")
                    .append(sipStrmDStats[1])
                    .append(",")
                    .append("Oct=")
                    .append(sipStrmDStats[41])
                    .append(",")
                    .append("LatePkt=")
                    .append(sipStrmDStats[8])
                    .append(",")
                    .append("LostPkt=")
                    .append(sipStrmDStats[6])
                    .append(",")
                    .append("AvgJit=")
                    .append(sipStrmDStats[3])
                    .append(",")
                    .append("VQMetrics=")
                    .append("\"")
                    .append("MLQK=")
                    .append(
                            NativeStreamingStatProperty
                                    .formatFloat(sipStrmDStats[56], 0))
                    .append(";")
                    .append("MLQKav=")
                    .append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[57], 0)).append(";")
                    .append("MLQKmn=")
                    .append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[58], 0)).append(";")
                    .append("MLQKmx=")
                    .append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[59], 0)).append(";")
                    .append("MLQKvr=").append(MLQKvariance).append(";").append("CCR=").append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[60], 1)).append(";")
                    .append("ICR=").append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[61], 1)).append(";")
                    .append("ICRmx=").append(
                            NativeStreamingStatProperty.formatFloat(
                                    sipStrmDStats[62], 1)).append(";")
                    .append("CS=").append(sipStrmDStats[54]).append(";")
                    .append("SCS=").append(sipStrmDStats[55])
                    .append("\"")
                    .toString();
        }

        // transmit statistics only when packets were sent
        if (sipStrmDStats[2] > 0) {
            // The transmit string is built only when packets were sent and uses the same duration.
            // Either string can still be null here, and putRtpStats receives it as null.
            txStatsStr = "Dur=" + // CallInfo:CallDuration
                    (sipStrmDStats[48] - sipStrmDStats[42])
                    + "," + "Pkt="
                    + // RTP packets sent
                    sipStrmDStats[2] + "," + "Oct="
                    + // RTP octets sent
                    sipStrmDStats[40];
        }

        // Update the call statistics
        NativeCC.putRtpStats((String) rxStatsStr, (String) txStatsStr);
    }

    /**
     * mediaGetAudioDeviceStatus.
     *
     * @param audioDeviceType
     * @return
     */
    static int mediaGetAudioDeviceStatus(final int audioDeviceType)
    {
        boolean state = false;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaGetAudioDeviceStatus():deviceType="
                    + audioDeviceType);
        }
        // Device type 1 reads the headset state and 2 the speaker state; any other type returns
        // -1, as does a failed property lookup.
        if (audioDeviceType == 1) {
            // headset
            BooleanProperty bp;
            try {
                bp = (BooleanProperty) SystemManager
                        .getPropertyManager().getProperty("device.mediamanager.headsetstate");
            } catch (final Exception e) {
                TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
                return -1;
            }
            state = bp.getValue();
        } else if (audioDeviceType == 2) {
            // speaker
            BooleanProperty bp;
            try {
                bp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.mediamanager.speakeractive");
            } catch (final Exception e) {
                TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
                return -1;
            }
            state = bp.getValue();
        } else {
            return -1;
        }

        // The boolean is turned into 1 or 0 for the native caller, keeping -1 for errors.
        return (state == true) ? 1 : 0;
    }

    /**
     * mediaSetSpeakerMode.
     *
     * @param state
     */
    static void mediaSetSpeakerMode(final boolean state)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaSetSpeakerMode(): state=" + state);
        }
        try {
            // Failures are logged and swallowed; the method returns nothing, so the core does not
            // learn of them.
            mmStreaming.setSpeakerMode(state);

        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
        }
    }

    /**
     * mediaGetCodecList.
     *
     * @param codecList
     * @return
     */
    static int mediaGetCodecList(final int codecList)
    {
        int codecCount = 0;

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaGetCodecList()");
        }
        try {
            // On failure codecCount keeps its initial 0, so the core sees an empty codec list
            // rather than an error code.
            codecCount = mediaManager.getCodecList(codecList);

        } catch (final InvalidOperation mse) {
            TraceDefaults.tr.warn(moduleName, " ", mse.getMessage());
        } catch (final MediaManagerException me) {
            TraceDefaults.tr.warn(moduleName, " ", me.getMessage());
        }

        return codecCount;
    }

    /**
     * Returns the supported XSI version.
     *
     * @return
     */
    static String getXSIVersion()
    {
        // The version is a fixed string, not read from configuration.
        return "8.5.1";
    }

    /**
     * uiXsiReq.
     *
     * @param callId
     * @param lineId
     * @param type
     * @param reqId
     * @param mediaType
     * @param mediaTarget
     * @param origDomain
     * @param farEndType
     * @param arg
     */
    static void uiXsiReq(final int callId, final int lineId, final int type, final int reqId,
            final int mediaType, final int mediaTarget, final int origDomain,
            final int farEndType, final String arg)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiXsiReq(): transId=" + reqId);
        }
        // callId and lineId are not forwarded; the push is sent with 1 as its first two arguments
        // and with the request fields unchanged.
        pushHandler.sendPush2(1, 1, type,
                reqId, mediaType, mediaTarget, origDomain, farEndType, arg);
    }

    /**
     * uiKeypadButton.
     *
     * @param digits
     * @param direction
     */
    static void uiKeypadButton(final String digits, int direction)
    {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "uiKeypadButton():" + digits + " direction="
                    + direction);
        }

        ToneDirection channel;
        // Direction 3 maps to PCM_RFC2833_OR_INBAND here, while mediaToneStart maps its channel 3
        // to NETWORK_PCM.
        switch (direction) {
        case 1:
            channel = ToneDirection.PCM;
            break;
        case 2:
            channel = ToneDirection.NETWORK;
            break;
        case 3:
            channel = ToneDirection.PCM_RFC2833_OR_INBAND;
            break;

        default:
            channel = ToneDirection.PCM;
            break;
        }

        for (int i = 0; i < digits.length(); i++) {
            // Characters that KeyEvent.fromChar does not map to a key are skipped, with no burst
            // and no pause.
            final KeyEvent tone = KeyEvent.fromChar(digits.charAt(i));
            if (null != tone) {
                try {
                    // Each digit is sent as one DTMF burst of 100 on the chosen channel; a failure
                    // is traced at debug level and the loop moves on to the next digit.
                    mmUserInput.dtmfBurst((KeyEvent) tone,
                            (ToneDirection) channel,
                            100);
                } catch (final InvalidOperation smr) {
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.tr.debug(moduleName, " ",
                                "Media Manager Exception!" + smr.toString());
                    }
                } catch (final MediaManagerException mer) {
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults.tr.debug(moduleName, " ",
                                "Media Manager Exception!" + mer.toString());
                    }
                }

                // Wait for the tone duration plus a gap so that consecutive
                // digits stay distinct.
                try {
                    // The 110 ms pause after each mapped digit blocks the calling thread, so the
                    // string "123" takes about 330 ms to return.
                    Thread.sleep(110L);
                } catch (final InterruptedException e) {
                    // An interrupted sleep is only traced; the loop continues with the next digit.
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                        TraceDefaults
                                .tr.debug(moduleName, "?", "Thread sleep was interrupted: "
                                        + e.toString());
                    }
                }
            } // null != tone
        } // for
    }

    /**
     * Forwards a BLF status notification.
     *
     * @param module
     * @param extMod
     * @param state
     */
    static void blfNotification(final int module, final int extMod, final int state)
    {
        // The module, extension module and state are forwarded unchanged, with
        // SubscriptionOwner.INSTANCE as the owner.
        subscriptionHandler.NotifyStatus(module, extMod, SubscriptionOwner.INSTANCE, state);
    }

    /**
     * getUnregReason.
     *
     * @return
     */
    static int getUnregReason()
    {
        IntegerProperty prop = null;
        try {
            // The reason is read from the same property that setUnregReason writes.
            prop = (IntegerProperty) IntegerProperty
                    .getProperty("device.settings.config.sipprofile.local.sipunregreason");
        } catch (final PropertyException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.tr.error(moduleName, "?", "Failed to get sip unreg reason");
            }
            // A failed lookup is reported as reason 0.
            return 0;
        }
        return prop.getValue();
    }

    /**
     * isThisFailureFromNewCause.
     *
     * @param newUnregReason
     * @param oldUnregReason
     * @return
     */
    static boolean isThisFailureFromNewCause(final int newUnregReason, final int oldUnregReason)
    {
        // Only a changed reason involving one of the tracked causes counts as a new failure
        boolean retVal = false;
        // A change counts as a new cause only when the reasons differ and either side is 25, or
        // the new reason is 100 or 24. Trace: old 10 to new 24 gives true, old 10 to new 18 gives
        // false, and 25 to 25 gives false.
        if (newUnregReason != oldUnregReason) {
            if ((oldUnregReason == 25)
                    || (newUnregReason == 25)
                    || (newUnregReason == 100)
                    || (newUnregReason == 24)) {
                retVal = true;
            }
        }

        // This trace is written at error level on every call, whatever the result; the info-level
        // copy below depends on the log level.
        TraceDefaults.tr.error("JniJSesssionApi", "isThisFailureFromNewCause", !retVal
                ? "old unregReason =" + oldUnregReason + " newUnregReason="
                        + newUnregReason
                        + " unregReason ignored" : "old unregReason =" + oldUnregReason
                        + " newUnregReason=" + newUnregReason);
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info("JniJSesssionApi", "isThisFailureFromNewCause", !retVal
                    ? "old unregReason =" + oldUnregReason + " newUnregReason="
                            + newUnregReason
                            + " unregReason ignored" : "old unregReason =" + oldUnregReason
                            + " newUnregReason=" + newUnregReason);
        }
        return retVal;
    }

    /**
     * setUnregReason.
     *
     * @param unregReason
     */
    static void setUnregReason(final int unregReason)
    {
        IntegerProperty prop = null;
        int oldUnregReason = 0;
        try {
            // When the property is missing nothing is stored or reported.
            prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.local.sipunregreason");
            if (prop != null) {
                oldUnregReason = prop.getValue();
                // The new reason is stored, committed and reported only when
                // isThisFailureFromNewCause accepts the change; otherwise the call has no effect.
                if (isThisFailureFromNewCause(unregReason, oldUnregReason)) {
                    prop.setValue(unregReason);
                    prop.commit();
                    LastOutOfServiceInformation oosInfo = null;
                    // Reason 25 reports the last out-of-service alarm, and every other accepted
                    // reason reports the first one.
                    if (unregReason != 25) {
                        oosInfo = LastOutOfServiceInformation.getFirstAlarm();
                        if (oosInfo != null) {
                            AlarmReporter.report(oosInfo);
                        }
                    } else {
                        oosInfo = LastOutOfServiceInformation.getLastAlarm();
                        if (oosInfo != null) {
                            AlarmReporter.report(oosInfo);
                        }
                    }
                    // Update the last reset cause
                    final int resetCause = getResetCauseFromUnregReason(unregReason);
                    // Only reasons with a mapped reset cause update it; for example, reason 24
                    // writes 523, while 25 maps to 0 and leaves the last reset cause as it was.
                    if (resetCause != 0) {
                        setLastResetCause(resetCause);
                    }
                }

            }
        } catch (final PropertyException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.tr.error(moduleName, "?", "Failed to set the unreg reason: "
                        + e.toString());
            }
        }
    }

    /**
     * Updates the SIP deregistration alarm info.
     *
     * @param alarmCode
     * @param alarmSev
     * @param sipMsgHdr
     * @param sipMsgStr
     */
    public static void updateAlarmInfo(final int alarmCode, final int alarmSev,
            final int sipMsgHdr, final String sipMsgStr)
    {
        SipEnhancedAlarmInfo propertyInstance = null;
        try {
            // Only property errors are caught here, and they are traced at error level without
            // being rethrown.
            propertyInstance = (SipEnhancedAlarmInfo) SystemManager
                    .getPropertyManager().getProperty("device.deregistration.alarm.info.0");
            propertyInstance.updateAlarmInfo(alarmCode, alarmSev, sipMsgHdr, sipMsgStr);

        } catch (final PropertyException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.tr.error(moduleName, "?", "Failed to updateAlarmInfo: "
                        + e.toString());
            }
        }

    }

    /**
     * getResetCauseFromUnregReason.
     *
     * @param unregReason
     * @return
     */
    static int getResetCauseFromUnregReason(final int unregReason)
    {
        int resetCause = 0;
        // Six unregistration reasons have a reset cause; for example, 10 gives 464 and 18 gives
        // 517. Any other reason returns 0, which setUnregReason takes as "leave the last reset
        // cause unchanged".
        switch (unregReason) {
        case 10:
            resetCause = 464;
            break;
        case 14:
            resetCause = 465;
            break;
        case 18:
            resetCause = 517;
            break;
        case 22:
            resetCause = 521;
            break;
        case 23:
            resetCause = 522;
            break;
        case 24:
            resetCause = 523;
            break;
        default:
            // This means do not update with a new value
            break;
        }
        return resetCause;
    }

    /**
     * setLastResetCause.
     *
     * @param resetCause
     */
    static void setLastResetCause(final int resetCause)
    {
        try {
            final IntegerProperty prop = (IntegerProperty) SystemManager
                    .getPropertyManager().getProperty("device.status.lastresetcause2");
            // The cause is committed so it is persisted, not just set in memory; a property
            // failure is traced and swallowed.
            prop.setValue(resetCause);
            prop.commit();
        } catch (final PropertyException e) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                final String err = "Could not set lastresetcause: " + resetCause + " : "
                        + e.toString();
                TraceDefaults.tr.error(moduleName, "?", err);
            }
        }
    }

    /**
     * getMode.
     *
     * @param mixingMode
     * @return
     */
    static final MixingMode getMode(final int mixingMode)
    {
        MixingMode mode;
        // Core values 0, 1 and 2 map to none, mix and relay; any other value becomes MIXING_NONE
        // with a warning, so the stream still starts.
        switch (mixingMode) {
        case 0:
            mode = MixingMode.MIXING_NONE;
            break;
        case 1:
            mode = MixingMode.MIXING_MIX;
            break;
        case 2:
            mode = MixingMode.MIXING_RELAY;
            break;
        default:
            // Marked as NONE if invalid
            mode = MixingMode.MIXING_NONE;
            if (TraceDefaults.checkLevel(LogLevel.WARN)) {
                TraceDefaults.tr
                        .warn(moduleName, "?", "####Received INVALID value:(" + mixingMode
                                + ")for mixing mode from Unified CM");
            }
        }
        return mode;
    }

    /**
     * getParty.
     *
     * @param mixingParty
     * @return
     */
    static final MixingParty getParty(final int mixingParty)
    {
        MixingParty party;
        // Values 0 to 3 map to none, local, remote and both; anything else becomes
        // MIXING_PARTY_NONE with a warning, as in getMode.
        switch (mixingParty) {
        case 0:
            party = MixingParty.MIXING_PARTY_NONE;
            break;
        case 1:
            party = MixingParty.MIXING_PARTY_LOCAL;
            break;
        case 2:
            party = MixingParty.MIXING_PARTY_REMOTE;
            break;
        case 3:
            party = MixingParty.MIXING_PARTY_BOTH;
            break;

        default:
            // Marked as NONE if invalid
            party = MixingParty.MIXING_PARTY_NONE;
            if (TraceDefaults.checkLevel(LogLevel.WARN)) {
                TraceDefaults.tr
                        .warn(moduleName, "?", "####Received INVALID value:(" + mixingParty
                                + ")for mixing party from Unified CM");
            }
        }
        return party;
    }

    /**
     * @return the mnc_reached
     */
    static boolean getMncReached(final int id)
    {
        // The array holds line count plus one entries, so line numbers from 1 up to the count
        // index it directly; an id outside 0 to line count throws ArrayIndexOutOfBoundsException.
        return mnc_reached[id];
    }

    /**
     * @param mnc_reached
     *            the mnc_reached to set
     */
    static void setMncReached(final int id, final boolean mnc_reached)
    {
        // This is written by uiMncReached before the key sets are rebuilt, and the same index
        // bounds as getMncReached apply.
        JPlatUi.mnc_reached[id] = mnc_reached;
    }

}

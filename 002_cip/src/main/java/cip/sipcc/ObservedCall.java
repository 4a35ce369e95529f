/*
 * Tracks one call as seen by the call control layer, identified by line id and call id and wrapped
 * in a HomeCallHandle for callers. Its state is a StateProcessor from StateHandler. updateState
 * maps the native state number, keeps the previous state and runs the new state's process on this
 * call, and the is… predicates answer by comparing against StateHandler constants. storeCallInfo
 * buffers call information, and sendCallInfo forwards it once to JPlatUi. updateFeatureList
 * maintains a small list of disabled features and reruns the current state's processing.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.GlobalCallId;
import cip.callagent.HomeCallHandle;
import cip.callagent.PrivacySetting;
import cip.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a high level view of a call object.
 */

public class ObservedCall {
    /**
     * Current state; starts as ONHOOK and changes only in updateState.
     */
    private StateProcessor state;
    /**
     * State held just before the most recent updateState.
     */
    private StateProcessor prevState;
    private int lineId;
    private int callId;
    private CallHandle handle;
    private CallType type;
    private GlobalCallId globalCallId;
    private ObservedCallData callInfo;
    /**
     * Normally one of the CALL_ATTR_* values; setCallAttr accepts any int, and isBarging and
     * isIcom compare against it.
     */
    private int callAttr;
    public final static int CALL_ATTR_BARGING = 3;
    public final static int CALL_ATTR_XFER_CONSULT = 1;
    public final static int CALL_ATTR_CONF_CONSULT = 2;
    public final static int CALL_ATTR_ICOM = 4;
    public final static int CALL_ATTR_RIUHELD_LOCKED = 5;
    public final static int CALL_ATTR_NORMAL = 0;
    /**
     * Integer call type codes that updateCallType translates into CallType values.
     */
    public final static int CALL_TYPE_NONE = 0;
    public final static int CALL_TYPE_INCOMING = 1;
    public final static int CALL_TYPE_OUTGOING = 2;
    public final static int CALL_TYPE_FORWARD = 3;
    private boolean dialing = false;
    private int listenIp = 0;
    private PrivacySetting privacySetting = PrivacySetting.NORMAL;
    private boolean proceeded = false;
    /**
     * Number of meaningful entries at the front of disFeatList; the slots at and beyond it are
     * always zero, because adds write at this index and removals zero the vacated slot.
     */
    private int disFeatLen = 0;
    /**
     * Fixed capacity of 16 disabled feature codes, kept in no particular order.
     */
    private int[] disFeatList = new int[16];
    /**
     * Cached result of the last updateState: true exactly when that update left the call in HOLD.
     */
    private boolean call_held = false;
    private boolean conferenceCall = false;
    private boolean chaperone = false;
    private boolean chaperoneConf = false;

    /**
     * Both state and prevState start as ONHOOK, and callInfo starts null, so sendCallInfo does
     * nothing until storeCallInfo has run.
     */
    public ObservedCall(int lineId, int callId, CallType type, int attr, GlobalCallId globalCallId) {
        this.state = prevState = StateHandler.ONHOOK;
        this.lineId = lineId;
        this.callId = callId;
        this.handle = new HomeCallHandle(lineId, callId);
        this.type = type;
        this.callAttr = attr;
        this.globalCallId = globalCallId;
        this.privacySetting = PrivacySetting.NORMAL;
        this.callInfo = null;
        disFeatLen = 0;
    }

    final int getLineId() {
        return lineId;
    }

    final int getCallId() {
        return callId;
    }

    final CallHandle getHandle() {
        return handle;
    }

    final CallType getCallType() {
        return type;
    }

    final GlobalCallId getGlobalId() {
        return globalCallId;
    }

    final void setGlobalId(GlobalCallId id) {
        this.globalCallId = id;
    }

    final void setCallType(CallType callType) {
        this.type = callType;
    }

    /**
     * Only codes 1, 2 and 3 change the type; for example, 2 sets OUTGOING. CALL_TYPE_NONE or any
     * other value leaves the current type unchanged.
     */
    final void updateCallType(int callType) {
        if (callType == CALL_TYPE_INCOMING) {
            this.type = CallType.INCOMING;
        } else if (callType == CALL_TYPE_OUTGOING) {
            this.type = CallType.OUTGOING;
        } else if (callType == CALL_TYPE_FORWARD) {
            this.type = CallType.FORWARD;
        }
    }

    /**
     * Maps 1 to PRIVATE, 2 to FULL_PRIVATE and every other value to NORMAL, so an unknown value
     * such as 5 reads back as level 0 from getPrivacyLevel.
     */
    final void setPrivacySetting(int setting) {
        if (setting == 1) {
            this.privacySetting = PrivacySetting.PRIVATE;
        } else if (setting == 2) {
            this.privacySetting = PrivacySetting.FULL_PRIVATE;
        } else {
            this.privacySetting = PrivacySetting.NORMAL;
        }
    }

    final PrivacySetting getPrivacySetting() {
        return privacySetting;
    }

    /**
     * Inverse of setPrivacySetting, so the values 0, 1 and 2 round-trip unchanged.
     */
    final int getPrivacyLevel()
    {
        if (this.privacySetting == PrivacySetting.FULL_PRIVATE) {
            return 2;
        } else if (this.privacySetting == PrivacySetting.PRIVATE) {
            return 1;
        } else {
            return 0;
        }
    }

    final int getCallAttr() {
        return callAttr;
    }

    final void setCallAttr(int attr) {
        this.callAttr = attr;
    }

    final StateProcessor getState() {
        return state;
    }

    final boolean callHeld() {
        return call_held;
    }


    /**
     * Any state outside these five counts as active, including forming states such as RINGOUT or
     * PROCEEDING.
     */
    final boolean isActive() {
        return !(state.equals(StateHandler.ONHOOK) ||
            state.equals(StateHandler.HOLD) ||
            state.equals(StateHandler.RINGIN) ||
            state.equals(StateHandler.HOLDREVERTED) ||
            state.equals(StateHandler.REMINUSE));
    }

    /**
     * REMINUSE counts as idle alongside ONHOOK; ObservedCallList.isIdle requires this of every
     * call.
     */
    final boolean isIdle() {
        return (state.equals(StateHandler.REMINUSE) ||
            state.equals(StateHandler.ONHOOK));
    }

    final boolean isRemInUse() {
        return state.equals(StateHandler.REMINUSE);
    }


    /**
     * A call in CONFD counts as connected, as does one in CONNECTED.
     */
    final boolean isConnected() {
        return (state.equals(StateHandler.CONNECTED) || state.equals(StateHandler.CONFD));
    }

    final boolean isOffHook() {
        if (state.equals(StateHandler.OFFHOOK)) {
            return true;
        }
        return false;
    }

    final boolean isHeld() {
        if (state.equals(StateHandler.HOLD)) {
            return true;
        }
        return false;
    }

    final boolean isReverting() {
        if (state.equals(StateHandler.HOLDREVERTED)) {
            return true;
        }
        return false;
    }

    final boolean isRingin() {
        if (state.equals(StateHandler.RINGIN)) {
            return true;
        }
        return false;
    }

    final boolean isWhispering() {
        if (state.equals(StateHandler.WHISPER)) {
            return true;
        }
        return false;
    }

    /**
     * Forming covers BUSY, RINGOUT, PROCEEDING and ERROR; ObservedCallList uses this for its speed
     * dial and messages checks.
     */
    final boolean isInFormingState() {
        return (state.equals(StateHandler.BUSY) || state.equals(StateHandler.RINGOUT) || state.equals(StateHandler.PROCEEDING) || state.equals(StateHandler.ERROR));
    }

    final void setDialing(boolean b) {
        this.dialing = b;
    }

    final boolean isDialing() {
        return this.dialing;
    }

    final void setProceeded(boolean b) {
        this.proceeded = b;
    }

    final boolean isProceeded() {
        return this.proceeded;
    }

    final int getMcastListenIp() {
        return listenIp;
    }

    final void setMcastListenIp(int ip) {
        listenIp = ip;
    }

    /**
     * For native state 7, state, prevState and call_held all stay as they were and process is not
     * run. For any other value, the previous state is saved, the mapped state is installed and
     * processed, and call_held is then recomputed from the state field. Always returns 0.
     */
    int updateState(int stateRepr) {
        // state 7 is ignored
        if (stateRepr == 7) {
            return 0;
        }
        StateProcessor s = StateHandler.map_state(stateRepr);
        // prevState must be taken before state is overwritten; otherwise both would hold the new
        // state.
        this.prevState = this.state;
        this.state = s;
        this.state.process(this);
        call_held = state.equals(StateHandler.HOLD);
        return 0;
    }

    /**
     * Reruns the current state's processing without changing state or prevState; the trace string
     * is built only when TRACE logging is enabled. Always returns 0.
     */
    int refreshState() {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "refreshState(): state=" +
                state);
        }
        this.state.process(this);
        return 0;
    }

    /**
     * The first call creates the ObservedCallData; later calls made before sendCallInfo overwrite
     * it through setFields, so only the latest information is sent.
     */
    final void storeCallInfo(int state, int line, int calltype, byte[] calling_party,
        byte[] caller_name, byte[] orig_called_party, byte[] orig_called_name,
        byte[] called_party_info, byte[] called_party_name, byte[] last_redirect_party,
        byte[] last_redirect_info, byte[] orig_line_id, byte[] orig_line_name,
        byte[] orig_callref, int call_info_rx_qual, int call_info_retry_count, int lost_packets) {
        if (null == callInfo) {
            callInfo = new ObservedCallData(this, state, line, calltype, calling_party,
                caller_name, orig_called_party, orig_called_name,
                called_party_info, called_party_name, last_redirect_party,
                last_redirect_info, orig_line_id, orig_line_name,
                orig_callref, call_info_rx_qual, call_info_retry_count, lost_packets);
        } else {
            callInfo.setFields(state, line, calltype, calling_party,
                caller_name, orig_called_party, orig_called_name,
                called_party_info, called_party_name, last_redirect_party,
                last_redirect_info, orig_line_id, orig_line_name,
                orig_callref, call_info_rx_qual, call_info_retry_count, lost_packets);
        }
    }

    final void sendCallInfo() {
        // only send a callinfo if we've a new one
        if (null != this.callInfo) {
            JPlatUi.uiCallInfo(callInfo.state, callInfo.line, callInfo.direction,
                callInfo.byteBlock1, callInfo.byteBlock2, callInfo.byteBlock3, callInfo.byteBlock4,
                callInfo.byteBlock5, callInfo.byteBlock6, callInfo.byteBlock7, callInfo.byteBlock8,
                callInfo.byteBlock9, callInfo.byteBlock10, callInfo.byteBlock11, callInfo.extraIntA,
                callInfo.extraIntB, callInfo.extraIntC);
            // Cleared after sending, so a repeated sendCallInfo sends nothing until storeCallInfo
            // supplies new information.
            this.callInfo = null;
        }
    }

    /**
     * Linear search over the first disFeatLen entries only; returns -1 when the feature is absent.
     */
    private int getFeatIndexInList(int feature) {
        for (int i = 0; i < disFeatLen; i++) {
            if (feature == disFeatList[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A disFlag of 0 adds each of the first len codes in fList, skipping zero and codes already
     * present. Any other disFlag removes listed codes that are present. Removal moves the last
     * entry into the gap, so order is not kept: removing 5 from [5, 8, 9] leaves [9, 8], with
     * disFeatLen 2 and slot 2 zeroed.
     */
    public void updateFeatureList(int[] fList, int len, int disFlag) {
        for (int i = 0; i < len; i++) {
            int idx = getFeatIndexInList(fList[i]);
            if (idx == -1 && disFlag == 0) {
                // if disable feature and feature is not in the list
                if (fList[i] != 0) {
                    disFeatList[disFeatLen] = fList[i];
                    disFeatLen++;
                }
            } else if (idx != -1 && disFlag != 0) {
                // if enable feature and feature is in the list. just remove it from the list.
                disFeatLen--;
                disFeatList[idx] = disFeatList[disFeatLen];
                disFeatList[disFeatLen] = 0;
            }
        }
        // Runs after every call, even when nothing changed, so the current state can react to the
        // list.
        this.state.process(this);
    }

    /**
     * Returns the internal 16-slot array itself, not a copy; only the first getDisFeatLen()
     * entries are meaningful.
     */
    public int[] getDisabledFeatures() {
        return disFeatList;
    }

    public int getDisFeatLen() {
        return disFeatLen;
    }

    public boolean isChaperone() {
        return chaperone;
    }

    public void setChaperone(boolean chaperone) {
        this.chaperone = chaperone;
    }

    public boolean isChaperoneConf() {
        return chaperoneConf;
    }

    public void setChaperoneConf(boolean chaperoneConf) {
        this.chaperoneConf = chaperoneConf;
    }

    public boolean isPhoneInvokedRecording() {

        return this.phoneInvokedRecording;
    }

    public void setPhoneInvokedRecording(boolean recording) {
        
        this.phoneInvokedRecording = recording;
    }
    
    public void setRecordKeyPressed(boolean rkPressed)
    {
        this.recordKeyPressed = rkPressed;
    }
    
    public boolean isRecordKeyPressed()
    {
        return this.recordKeyPressed;
    }

    public boolean isRecording() {
        
        return this.recording;
    }

    public void setRecording(boolean recording) {
        
        this.recording = recording;
    }
    
    public int getRecordLineCount()
    {
        return this.recordLineCount;
    }
    
    public void setRecordLineCount(int count)
    {
        this.recordLineCount = count;
    }
    
    
    public boolean isConfInvoked() {
        return this.confInvoked;
    }
    
    public void setConfInvoked(boolean confInvoked) {
        this.confInvoked = confInvoked;
    }
    
    public boolean isConferenceCall() {
        return conferenceCall;
    }
    
    public void setConferenceCall(boolean conferenceCall) {
        this.conferenceCall = conferenceCall;
    }

    public void clearRecordersList() {
     this.recordersList.clear();
    }
    
    public void addRecorder(int _callId)
    {
        this.recordersList.add(new Integer(_callId));
    }
    
    /**
     * Linear scan of the call ids added by addRecorder; returns false after clearRecordersList or
     * when none were added.
     */
    public boolean isRecorderCall(int _callId)
    {
        for (int i=0; i < recordersList.size(); i++) {
            if (((Integer)recordersList.get(i)).intValue() == _callId)
                return true;
        }
        return false;
    }

    public boolean isBarging() {
        return (getCallAttr() == CALL_ATTR_BARGING);
    }

    public boolean isIcom() { return (getCallAttr() == CALL_ATTR_ICOM); }
    
    private boolean phoneInvokedRecording=false;
    private boolean recording=false;
    private boolean recordKeyPressed = false;
    private int recordLineCount=0;
    
    
    private boolean confInvoked = false;

    /**
     * Raw list of call ids boxed as Integer; it starts empty and changes only through addRecorder
     * and clearRecordersList.
     */
    private List recordersList = new ArrayList();
}

/*
 * Sends a called number into a SIP call one character per timer firing, using a small state
 * machine kept in one shared instance. startDialing prepares the number and enters WAIT_CONNECT
 * with a guard timer. onCallState moves to DIALING once the call is off-hook or active. Each later
 * firing sends one key as a DTMF burst plus keypress, pauses on commas, and at the end sends a
 * DIAL softkey event or the whole string before calling reset. init must run before any other
 * method, and release frees the timer endpoint.
 */
package cip.sipcc;

import cip.app.KeyEvent;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListener;
import cip.callagent.CallHandle;
import cip.callagent.CallState;
import cip.callagent.DialCause;
import cip.callagent.DialStatus;
import callui.InputModeProperty;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.service.DialUri;
import cip.system.Timer2;
import cip.system.InvalidOperation;
import cip.system.QueueManager;
import cip.system.SystemManager;
import cip.system.ManagerListener;
import cip.system.TimerListener;
import cip.system.QueueHandle;

final class SipDialer implements TimerListener {
    private static final SipDialer INSTANCE = new SipDialer();
    /**
     * Endpoint created in init whose listener routes timer events back to timerFired; it is freed
     * in release.
     */
    private QueueHandle timer;
    private Timer2 dialTimer;
    private String calledNumber;
    /**
     * Position of the next character of calledNumber to send; dialing ends when it equals the
     * length.
     */
    private int digitIndex;
    private CallAgent callAgent;
    private CallAgentListener keypadListener;
    private QueueManager systemService;
    private CallHandle callRef;
    private KeyEvent currentKey;
    /**
     * NO_DIAL is idle; WAIT_CONNECT waits for the call to connect; DIALING sends the next
     * character; START_DIAL stops the previous tone; DIALING_SEPARATOR follows a comma and hands
     * straight back to DIALING on its next firing.
     */
    private static final int NO_DIAL = 0;
    private static final int WAIT_CONNECT = 1;
    private static final int START_DIAL = 2;
    private static final int DIALING = 3;
    private static final int DIALING_SEPARATOR = 4;
    private int dialState = NO_DIAL;
    /**
     * Refreshed on every onCallState; when true, the next DIALING firing abandons the number
     * through reset.
     */
    private boolean callIdle = false;
    /**
     * True when the number has characters that are neither keys nor separators; such a number is
     * sent whole with ccDialStr instead of key by key.
     */
    private boolean nonDialable = false;
    private String externalAppId = "";
    /**
     * The values 0 here and 1 for audibleFeedback are the defaults that reset restores.
     */
    private int useExternalAppUi = 0;
    private int audibleFeedback = 1;
    private boolean preserveCall = false;
    /**
     * Makes JPlatUi.dialedDigit run once per dial, on the first firing after WAIT_CONNECT.
     */
    private boolean dialedDigitReported = false;
    private int dialMode = 0;
    /**
     * Starts as a comma so a leading comma sends no DIAL softkey event; reset restores it.
     */
    private char lastChar = ',';


    // Singleton hence private constructor
    private SipDialer() {
    }


    // returns the singleton instance of the dialer
    static SipDialer getInstance() {
        return INSTANCE;
    }


    // check for the presence of a character which does not indicate its value
    boolean isSeparator(char value) {
        // The separators are comma, dash, both parentheses, period and space; hasInvalidChars
        // accepts them even when they have no key.
        if (value == ',') {
            return true;
        } else if (value == '-') {
            return true;
        } else if (value == '(') {
            return true;
        } else if (value == ')') {
            return true;
        } else if (value == '.') {
            return true;
        } else if (value == ' ') {
            return true;
        }

        return false;
    }


    // look at the string to see if he contains any character which does not indicate its value
    boolean hasInvalidChars(String sn) {
        // A character counts against the number only if KeyEvent.fromChar has no key for it and it
        // is not a separator; for example, the parentheses and space in "(555) 123" never count.
        for (int i = 0; i < sn.length(); i++) {
            if ((KeyEvent.fromChar(sn.charAt(i)) == null) && !isSeparator(sn.charAt(i))) {
                return true;
            }
        }

        return false;
    }


    // scan the number string and convert alpha characters to numeric digits
    String toDialString(String sn) {
        // null and empty strings are returned unchanged.
        if ((sn == null) || (sn.length() <= 0)) {
            return sn;
        }

        StringBuffer dialableNumber = new StringBuffer();

        for (int i = 0; i < sn.length(); i++) {
            // Lower-casing makes upper-case letters map through their lower-case forms; any
            // character for which fromChar returns null is dropped, and every mapped key adds its
            // character field.
            KeyEvent key = KeyEvent.fromChar(sn.toLowerCase().charAt(i));

            if (key != null) {
                dialableNumber.append(key.character);
            }
        }

        return dialableNumber.toString();
    }


    // initialize to dial a string
    void startDialing(String calledPartyNumber, CallAgent callAgent, CallAgentListener keypadListener) {
        this.calledNumber = calledPartyNumber;
        digitIndex = 0;
        nonDialable = hasInvalidChars(calledPartyNumber);

        // Numeric input mode is assumed when the property is absent; conversion happens only in
        // that mode and only for numbers without invalid characters.
        boolean uid = true;
        InputModeProperty property = (InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");

        if (property != null) {
            uid = property.isNumericInput();
        }

        if (!nonDialable && uid) {
            this.calledNumber = toDialString(calledPartyNumber);
        }

        this.callAgent = callAgent;
        this.keypadListener = keypadListener;
        // If no off-hook or active state arrives before this timer fires, timerFired finds
        // WAIT_CONNECT and resets the dialer.
        dialState = WAIT_CONNECT;
        dialTimer.restart(3000L, 1);

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), "?", "SIPDialer::startDialer: calledPartyNumber: " + calledPartyNumber);
        }

        //check whether calledPartyNumber contains any external App ids
        int comp = calledNumber.indexOf((int) (':'));

        // A colon marks a suffix: if "Dial:" plus the number parses as a DialUri, its phone number
        // and external app settings replace the number; otherwise everything from the colon on is
        // dropped.
        if (comp != -1) {
            String calledString = new String("Dial:" + calledPartyNumber);

            DialUri uri = new DialUri(calledString);

            if (uri.parseUri()) {
                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), "?", "SIPDialer::startDialer: after parseUri: calledPartyNumber: " + calledPartyNumber);
                    TraceDefaults.tr.trace(getClass().getName(), "?", "SIPDialer::startDialer: after parseUri: getExternalAppId(): "
                                                         + uri.getLabel() + "   getUseExternalAppUI(): "
                                                         + uri.getExternalApp() + "   getAudibleFeedback: "
                                                         + uri.getAudibleFeedback());
                }

                calledNumber = uri.getPhoneNumber();

                setExternalAppInfo(uri.getLabel(), uri.getExternalApp(), uri.getAudibleFeedback());
            } else {
                calledNumber = calledPartyNumber.substring(0, comp);
            }
        }
    }         // startDialing


    // initialize to dial a string and connect to a call state
    void startDialingCall(String calledPartyNumber, CallAgent callAgent, CallState callState, CallHandle callReference, CallAgentListener keypadListener) {
        // onCallState runs right away, so a call that is already off-hook or active moves straight
        // to DIALING.
        startDialing(calledPartyNumber, callAgent, keypadListener);
        onCallState(callState, callReference);
    }


    // destroy the dial state machine
    void reset() {
        // The agent is told dialing is DONE before state is cleared; callAgent itself is kept, so
        // a later reset notifies the same agent again. Clearing keypadListener makes any later
        // firing return early.
        if (callAgent != null) {
            callAgent.notifyDialStatus(DialStatus.DONE, DialCause.NORMAL, CallState.IDLE, "");
        }

        keypadListener = null;
        externalAppId = "";
        lastChar = ',';
        useExternalAppUi = 0;
        audibleFeedback = 1;
        preserveCall = false;

        dialedDigitReported = false;
        dialMode = 0;
        dialState = NO_DIAL;
    }


    // initialize the class (call this method before calling any of the other methods)
    void init(QueueManager systemService) {
        // The ManagerListener wraps this instance so that timer events arrive at timerFired.
        this.systemService = systemService;
        timer = (QueueHandle) systemService.createEndpoint(new ManagerListener(this), TimerListener.family);
        dialTimer = new Timer2(timer, "Dialer.initialize");
    }


    // free resources held by this object
    void release() {
        // The timer is cancelled before the endpoint it runs on is released.
        dialTimer.cancel();
        systemService.releaseEndpoint(timer);
        systemService = null;
        keypadListener = null;
    }


    // update the dial state machine
    void onCallState(CallState state, CallHandle callReference) {
        // Updated for every state, even when no dialing is in progress.
        callIdle = state.equals(CallState.IDLE);

        // Off-hook also hands the external app info and audible feedback to the call, while an
        // active call only starts dialing; both cases reschedule the timer to 200 so the first
        // character follows soon.
        if ((dialState == WAIT_CONNECT) && (state == CallState.OFFHOOK)) {
            dialState = DIALING;

            // pass the external application id and UI flag on to the call
            callReference.setExternalApp(externalAppId, useExternalAppUi);

            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), "?",
                                     new StringBuilder().append("SIPDialer::callState--WATCH(callReference: ").append(callReference.getCallId()).append(", ")
                                     .append("externalAppId: ").
                append(externalAppId).append(", ").append("useExternalAppUI: ").
                append(useExternalAppUi).append(", ").append("audibleFeedback: ").
                append(audibleFeedback).append(")").toString());
            }
            //for audible feedback and the dialing
            callReference.setAudibleFeedback(audibleFeedback);
            callRef = callReference;
            dialTimer.reschedule(200L);
        }

        if ((dialState == WAIT_CONNECT) && state.equals(CallState.ACTIVE)) {
            dialState = DIALING;
            callRef = callReference;
            dialTimer.reschedule(200L);
        }
    }


    // timerFired is called when the dial state machine is ready to move to the next state
    @Override
    public void timerFired(Timer2 t) {
        // With no listener nothing is dialed; a pending WAIT_CONNECT just drops to NO_DIAL without
        // notifying the call agent.
        if (keypadListener == null) { // no listener we don't care what you say
            if (dialState == WAIT_CONNECT) {
                dialState = NO_DIAL;
            }

            return;
        }

        // Skipped while waiting to connect, so the report always uses the callRef that onCallState
        // stored.
        if (!dialedDigitReported && (dialState != WAIT_CONNECT)) {

            dialedDigitReported = true;
            JPlatUi.dialedDigit(callRef);
        }

        // The comma pause has already elapsed on this firing, so the next character is handled now
        // instead of one timer period later.
        if (dialState == DIALING_SEPARATOR) {
            dialState = DIALING;

            // recurse in order to skip an extra timer firing
            timerFired(t);
        } else if (dialState == DIALING) {
            if (callIdle) { // call went idle
                reset();

                return;
            }

            // End of number: a non-dialable number is sent whole to ccDialStr, otherwise a DIAL
            // softkey event follows the keys already sent.
            if (digitIndex == calledNumber.length()) {
                if (nonDialable) {
                    NativeCC.ccDialStr(callRef.getCallId(), callRef.getLineId(), calledNumber);
                } else {
                    NativeCC.ccSkEvent(callRef.getCallId(), callRef.getLineId(), "DIAL", 100);
                }

                reset();

                return;
            }

            final char sepChar = 0x2c;  //,
            char nextChar = calledNumber.charAt(digitIndex++);

            if (!nonDialable) {
                // A DIAL event is sent only on the first comma of a run. For example, "12,3" keys
                // 1 and 2, sends DIAL, pauses for 1000, keys 3, and sends a final DIAL at the end.
                if ((lastChar != sepChar) && (nextChar == sepChar)) {
                    NativeCC.ccSkEvent(callRef.getCallId(), callRef.getLineId(), "DIAL", 100);
                }

                if (nextChar == sepChar) {
                    dialState = DIALING_SEPARATOR;
                    lastChar = nextChar;
                    t.restart(1000L, 1);
                } else {
                    lastChar = nextChar;
                    currentKey = KeyEvent.fromChar(nextChar);

                    if (currentKey != null) {
                        try {
                            // A value of 0 bursts with RFC2833 only; any other value uses
                            // PCM_RFC2833_AUTO_SELECT.
                            if (audibleFeedback == 0) {
                                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                                    TraceDefaults.tr.trace(getClass().getName(), "?", "invoking ToneDirection.RFC2833 dtmfBurst, key=" + Character.toString(nextChar));
                                }

                                getMediaManager().dtmfBurst(currentKey, ToneDirection.RFC2833, 60);
                            } else {
                                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                                    TraceDefaults.tr.trace(getClass().getName(), "?", "invoking PCM_RFC2833_AUTO_SELECT dtmfBurst, key=" + Character.toString(nextChar));
                                }

                                getMediaManager().dtmfBurst(currentKey, ToneDirection.PCM_RFC2833_AUTO_SELECT, 60);
                            }
                        } catch (MediaManagerException ex) {
                        } catch (InvalidOperation ex) {
                        }

                        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                            TraceDefaults.tr.trace(getClass().getName(), "?", "invoking ccKeypress, key=" + Character.toString(nextChar));
                        }

                        // The listener hears the key before ccKeypress; START_DIAL makes the next
                        // firing stop this key's tone.
                        keypadListener.keyPressed(callRef, nextChar);

                        NativeCC.ccKeypress(callRef.getCallId(), callRef.getLineId(), nextChar);
                        dialState = START_DIAL;
                        t.restart(60L, 1);
                    } else {
                        // The recursion skips a keyless character without waiting, one nested call
                        // per skipped character.
                        timerFired(t); // skip invalid dial characters
                    }
                }
            } else {
                // A non-dialable number is not keyed: the recursion walks digitIndex to the end,
                // where ccDialStr sends the whole string.
                timerFired(t); // DIAL STRING skip
            }
        } else if (dialState == START_DIAL) {
            // Media errors are swallowed here as for the burst, so dialing goes on to the next
            // character after 60.
            try {
                getMediaManager().stopTone();
            } catch (MediaManagerException ex) {
            } catch (InvalidOperation ex) {
            }

            dialState = DIALING;
            t.restart(60L, 1);
        } else {
            // Any other state, including a WAIT_CONNECT whose guard timer ran out, ends dialing.
            reset();
        }
    }         // timerFired


    // some commit timer was canceled
    @Override
    public void timerCanceled(Timer2 t) {
    }         // timerCanceled


    /**
     * Looked up again on each call rather than cached.
     */
    private static IMediaManagerUserInput getMediaManager() {
        return (IMediaManagerUserInput) SystemManager.getModuleForClass(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
    }



    // external application info for the call
    void setExternalAppInfo(String externalAppId, int useExternalAppUi, int audibleFeedback) {
        // startDialing calls this when the colon URI parses; onCallState passes the stored values
        // to the call once it goes off-hook.
        this.externalAppId = externalAppId;
        this.useExternalAppUi = useExternalAppUi;
        this.audibleFeedback = audibleFeedback;

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), "?",
                                 new StringBuilder().append("SIPDialer::setExternalAppInfo--(externalAppId: ").append(externalAppId).
            append(", ").append("useExternalAppUI: ").
            append(useExternalAppUi).append(", ").append("audibleFeedback: ").
            append(audibleFeedback).append(")").toString());
        }
    }


    public final String getExternalAppId2() {
        return externalAppId;
    }


    public final int getUseExternalAppUi() {
        return useExternalAppUi;
    }


    public final int getAudibleFeedback() {
        return audibleFeedback;
    }


    void setAudibleFeedbackInfo(int audibleFeedback) {
        this.audibleFeedback = audibleFeedback;

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), "?", new StringBuilder().append("SIPDialer::setAudibleFeedbackInfo--(audibleFeedback: ").append(audibleFeedback).append(")").toString());
        }
    }


    void setDialMode(int mode) {
        dialMode = mode;

        // Mode 2 sets preserveCall; no other mode clears it, and only reset sets it back to false.
        if (dialMode == 2) {
            preserveCall = true;
        }
    }
}        // SipDialer

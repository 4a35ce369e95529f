/*
 * Routes media events to device-specific actions: dispatch picks an abstract action from the pair
 * of current state and event, and a subclass supplies every action. sendEvent runs one event at
 * once under a lock on the MediaTermination class object, while postEvent queues it in posted
 * until the outermost dispatch has finished. handle turns the action's result into the new state
 * and reports the change to observer. observer must be set before the first event, because handle
 * calls it on every event whatever the action returns.
 */
package cip.mmgr;

import cip.logger.LogLevel;

/**
 * The audio state machine of the media manager. Its state is the audio device in use: IDLE (9),
 * HANDSET (14), HEADSET (15) or SPEAKER (16). Events come from the hook switch, the audio keys,
 * the call control (speaker mode, call media up or down), the streams of services and the media
 * engine; the table in dispatch picks the action of the state for the event. An action returns
 * the next state, or 33 (or any other value) to let the state follow the devices now in use
 * (MediaManagerModel.deviceState). After each event the model applies the state to the engine.
 * MediaManagerModel$11 implements the actions on the model.
 */
abstract class MediaMgrSM
{
    /**
     * State codes share numbers with event codes (9 is both IDLE and TIMEOUT, 14 to 16 also name
     * events), so a state value is only compared with state or an action result, and an event
     * value only with event.
     */
    static final int IDLE = 9;
    static final int HANDSET = 14;
    static final int HEADSET = 15;
    static final int SPEAKER = 16;
    /**
     * Returned by dispatch for an unknown state; since it is not a device state, handle replaces
     * it with observer.deviceState().
     */
    static final int NO_CHANGE = 33;

    /**
     * Event codes; an event with no case in a state's switch goes to that state's default action,
     * e.g. CALL_IDLE while IDLE runs returnNine.
     */
    static final int OFF_HOOK = 1;
    static final int ON_HOOK = 2;
    static final int HOOK_FLASH = 3;
    static final int SPEAKER_KEY = 4;
    static final int HEADSET_KEY = 5;
    static final int MUTE_KEY = 6;
    static final int VOLUME_UP = 7;
    static final int VOLUME_DOWN = 8;
    static final int TIMEOUT = 9;
    static final int ICMP_UNREACHABLE = 10;
    static final int DSP_STARTED = 11;
    static final int CALL_ACTIVE = 12;
    static final int CALL_IDLE = 13;
    static final int TEST_TONE_STOPPED = 14;
    static final int SPEAKER_ON = 15;
    static final int SPEAKER_OFF = 16;
    static final int RESERVATION_GRANTED = 17;
    static final int RESERVATION_REVOKED = 18;
    static final int RINGER_RELEASED = 19;
    static final int TX_STARTED = 21;
    static final int TX_STOPPED = 22;
    static final int RX_STARTED = 23;
    static final int RX_STOPPED = 24;
    static final int SPEAKER_PATH = 28;
    static final int MIC_PATH = 29;

    /** The current state. */
    int state = IDLE;
    /** Set by the model that owns this machine; told of every event handled. */
    MediaManagerModel observer;

    /**
     * FIFO of boxed event codes waiting to run; only touched while holding the MediaTermination
     * class lock.
     */
    private final java.util.Vector posted = new java.util.Vector();
    /**
     * True while an outermost sendEvent is inside handle; nested sendEvent calls from actions see
     * it set.
     */
    private boolean dispatching;

    /** Handles an event now (also from inside an action). */
    void sendEvent(int event)
    {
        // Java monitors are reentrant, so an action calling sendEvent or postEvent on the same
        // thread does not block here; every MediaMgrSM instance shares this one lock.
        synchronized (MediaTermination.class)
        {
            // A nested call runs its event at once, inside the outer action, and its new state is
            // then overwritten when the outer handle stores the outer action's result.
            boolean outer = !dispatching;
            dispatching = true;
            try
            {
                handle(event);
            }
            finally
            {
                // Resetting in finally means an exception thrown by an action does not leave
                // dispatching set, which would otherwise keep postEvent from ever draining.
                if (outer)
                    dispatching = false;
            }
            // Draining after the reset makes each queued event run as a fresh outer dispatch with
            // its own drain.
            if (outer)
                drain();
        }
    }

    /** Handles an event once the event being handled (if any) is done. */
    void postEvent(int event)
    {
        synchronized (MediaTermination.class)
        {
            // Queued before the check so order holds: when idle the event runs now through drain,
            // and during a dispatch it waits behind any earlier posted events.
            posted.addElement(new Integer(event));
            if (!dispatching)
                drain();
        }
    }

    /**
     * Runs queued events in arrival order through sendEvent; events posted by their actions are
     * appended and handled before this returns, since dispatching is false here and each call
     * drains too. An exception from an action stops the loop and leaves the rest queued until the
     * next send or post.
     */
    private void drain()
    {
        while (!posted.isEmpty())
        {
            int event = ((Integer) posted.elementAt(0)).intValue();
            // Removed before handling, so an action that posts the same event again adds a new
            // entry instead of seeing this one a second time.
            posted.removeElementAt(0);
            sendEvent(event);
        }
    }

    private void handle(int event)
    {
        // old is kept for the trace and for stateChanged, because state is overwritten below.
        int old = state;
        int result = dispatch(event);
        // Only the four device codes are taken as given: a result of 15 makes the state HEADSET,
        // while 33 or any other value makes it observer.deviceState().
        state = (result == IDLE || result == HANDSET || result == HEADSET || result == SPEAKER) ? result : observer.deviceState();
        // The trace string is only built when DEBUG level is on, so the concatenation costs
        // nothing otherwise.
        if (TraceDefaults.checkLevel(LogLevel.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "SM event " + event + ": state " + old + " -> " + state + " (" + result + ")");
        // Called for every event handled, even when old and state are equal.
        observer.stateChanged(old, state, event);
    }

    private int dispatch(int event)
    {
        // RINGER_RELEASED and TEST_TONE_STOPPED are handled the same way in every state, ahead of
        // the per-state tables.
        if (event == RINGER_RELEASED)
            return releaseRinger();
        if (event == TEST_TONE_STOPPED)
            return testToneStopped();
        switch (state)
        {
        // While IDLE, RX_STARTED and TX_STARTED share one action; CALL_IDLE, SPEAKER_OFF, the
        // reservation events and the stop events all fall to returnNine.
        case IDLE:
            switch (event)
            {
            case OFF_HOOK: return handsetOffHookSpeaker();
            case ON_HOOK: return clearSkipFlag();
            case HOOK_FLASH: return clearSkipFlagAlt();
            case SPEAKER_KEY: return speakerActiveCall();
            case SPEAKER_ON: return offHookDirectSpeaker();
            case HEADSET_KEY: return handsetActiveCall();
            case MUTE_KEY: return attemptMuteToggle();
            case VOLUME_UP: return increaseRingerVolume();
            case VOLUME_DOWN: return decreaseRingerVolume();
            case TIMEOUT: return onHookTimeout();
            case ICMP_UNREACHABLE: return onHookIcmpUnreachable();
            case DSP_STARTED: return speakerDspStarted();
            case CALL_ACTIVE: return handsetLockDsp();
            case RX_STARTED:
            case TX_STARTED: return speakerPathOffHook();
            default: return returnNine();
            }
        // While HANDSET, SPEAKER_PATH and MIC_PATH share refreshHandsetSlider, and stream starts
        // share one action; RX_STOPPED and TX_STOPPED fall to the default.
        case HANDSET:
            switch (event)
            {
            case ON_HOOK: return handsetOnHookSwitch();
            case OFF_HOOK: return ignoreHandsetFirst();
            case HOOK_FLASH: return ignoreHandsetSecond();
            case SPEAKER_KEY: return speakerOffHookUnmute();
            case SPEAKER_ON: return offHookDirectSpeaker();
            case SPEAKER_OFF: return ignoreHandsetThird();
            case HEADSET_KEY: return offHookDirectHandset();
            case MUTE_KEY: return attemptMuteToggle();
            case VOLUME_UP: return volumeUpHandset();
            case VOLUME_DOWN: return volumeDownHandset();
            case TIMEOUT: return handsetSideTone();
            case ICMP_UNREACHABLE: return handsetIcmpOffHook();
            case DSP_STARTED: return dspStartedHandset();
            case CALL_ACTIVE: return handsetSideToneRestore();
            case CALL_IDLE: return handsetDigitCheck();
            case RESERVATION_GRANTED: return onHookDirectHandset();
            case RESERVATION_REVOKED: return handsetVolumeRestore();
            case SPEAKER_PATH:
            case MIC_PATH: return refreshHandsetSlider();
            case RX_STARTED:
            case TX_STARTED: return ignoreHandsetFourth();
            default: return ignoreHandsetFifth();
            }
        case HEADSET:
            switch (event)
            {
            case HEADSET_KEY: return headsetFullRelease();
            case OFF_HOOK: return headsetOffHookRetry14();
            case ON_HOOK: return ignoreHeadsetFirst();
            case HOOK_FLASH: return handsetOffHookRetry15();
            // The return value of speakerInactiveRetry is discarded; only speakerOffHookMute
            // decides the next state, for both the speaker key and SPEAKER_ON.
            case SPEAKER_KEY:
            case SPEAKER_ON:
                speakerInactiveRetry();
                return speakerOffHookMute();
            case SPEAKER_OFF: return speakerOnHookSwitch();
            case SPEAKER_PATH:
            case MIC_PATH: return ignoreHeadsetSecond();
            case MUTE_KEY: return muteStateChange();
            case VOLUME_UP: return volumeUpSpeaker();
            case VOLUME_DOWN: return volumeDownSpeaker();
            case TIMEOUT: return speakerSideTone();
            case ICMP_UNREACHABLE: return headsetIcmpOffHook();
            case DSP_STARTED: return dspStartedHeadset();
            case CALL_ACTIVE: return speakerSideToneRestore();
            // Chosen by observer.isInCall(): headsetMuteCheck while in a call, headsetDigitCheck
            // otherwise.
            case CALL_IDLE: return observer.isInCall() ? headsetMuteCheck() : headsetDigitCheck();
            case RESERVATION_GRANTED: return headsetUnmuteHold();
            // Chosen by observer.isCallActive(): with an active call the volume is restored,
            // otherwise handsetFullRelease runs.
            case RESERVATION_REVOKED: return observer.isCallActive() ? headsetVolumeRestore() : handsetFullRelease();
            case RX_STARTED:
            case TX_STARTED: return ignoreHeadsetFourth();
            case RX_STOPPED:
            case TX_STOPPED: return ignoreHeadsetFifth();
            default: return ignoreHeadsetSixth();
            }
        case SPEAKER:
            switch (event)
            {
            // With no active call the speaker key goes to speakerDigitCheck; with one, the hook
            // handler is triggered first and ignoreSpeakerThird gives the result.
            case SPEAKER_KEY:
                if (!observer.isCallActive())
                    return speakerDigitCheck();
                observer.hookHandler.trigger();
                return ignoreSpeakerThird();
            case SPEAKER_OFF: return speakerSoftkeyRelease();
            case SPEAKER_ON: return onHookDirectSpeaker();
            case OFF_HOOK: return speakerOffHookSpeaker();
            case ON_HOOK: return ignoreSpeakerFirst();
            case HOOK_FLASH: return handsetOffHookRetry16();
            case SPEAKER_PATH:
            case MIC_PATH: return ignoreSpeakerSecond();
            // speakerInactiveRelease runs for its effect only; handsetActiveCall, the same action
            // the IDLE state uses for this key, gives the next state.
            case HEADSET_KEY:
                speakerInactiveRelease();
                return handsetActiveCall();
            case MUTE_KEY: return muteAndHold();
            case VOLUME_UP: return volumeUpHeadset();
            case VOLUME_DOWN: return volumeDownHeadset();
            case TIMEOUT: return resumeOrSideTone();
            case ICMP_UNREACHABLE: return onHookIcmpUnreachable();
            case DSP_STARTED: return speakerClearFlag();
            case CALL_ACTIVE: return headsetSideToneOff();
            // If services still have streams, speakerMuteCheck runs; otherwise speakerMuteRelease,
            // the same action that a stream stop takes below once nothing remains.
            case CALL_IDLE: return observer.hasServiceStreams() ? speakerMuteCheck() : speakerMuteRelease();
            case RESERVATION_GRANTED: return speakerUnmuteRelease();
            case RESERVATION_REVOKED: return handsetOffHookMute();
            case RX_STOPPED:
            case TX_STOPPED:
                // A stopped stream leaves the speaker alone while service streams or a call
                // remain; only when neither is left does speakerMuteRelease run.
                return observer.hasServiceStreams() || observer.isInCall() ? ignoreSpeakerFourth() : speakerMuteRelease();
            case RX_STARTED:
            case TX_STARTED: return ignoreSpeakerFifth();
            default: return ignoreSpeakerSixth();
            }
        // A state outside the four device codes dispatches nothing, so handle falls back to
        // observer.deviceState() and the machine returns to a device state.
        default:
            return NO_CHANGE;
        }
    }

    /**
     * Actions supplied by the subclass; each returns the next state code, or any non-state value
     * to let handle take the state from observer.deviceState().
     */
    protected abstract int increaseRingerVolume();
    protected abstract int decreaseRingerVolume();
    protected abstract int onHookTimeout();
    protected abstract int stopRinging();
    protected abstract int releaseRinger();
    protected abstract int clearSkipFlag();
    protected abstract int handsetOffHookSpeaker();
    protected abstract int handsetActiveCall();
    protected abstract int speakerActiveCall();
    protected abstract int speakerPathOffHook();
    protected abstract int onHookDirectHandset();
    protected abstract int offHookDirectHandset();
    protected abstract int onHookDirectSpeaker();
    protected abstract int offHookDirectSpeaker();
    protected abstract int speakerOffHookUnmute();
    protected abstract int onHookIcmpUnreachable();
    protected abstract int speakerOffHookMute();
    protected abstract int volumeUpHandset();
    protected abstract int volumeDownHandset();
    protected abstract int handsetSideTone();
    protected abstract int refreshHandsetSlider();
    protected abstract int ignoreHandsetFirst();
    protected abstract int attemptMuteToggle();
    protected abstract int ignoreHandsetSecond();
    protected abstract int ignoreHandsetThird();
    protected abstract int ignoreHandsetFourth();
    protected abstract int ignoreHandsetFifth();
    protected abstract int handsetSideToneRestore();
    protected abstract int handsetOnHookSwitch();
    protected abstract int handsetFullRelease();
    protected abstract int handsetOffHookRetry15();
    protected abstract int handsetOffHookRetry16();
    protected abstract int handsetIcmpOffHook();
    protected abstract int handsetVolumeRestore();
    protected abstract int handsetDigitCheck();
    protected abstract int speakerUnmuteHold();
    protected abstract int speakerMuteCheck();
    protected abstract int dspStartedHandset();
    protected abstract int volumeUpSpeaker();
    protected abstract int volumeDownSpeaker();
    protected abstract int speakerSideTone();
    protected abstract int ignoreHeadsetFirst();
    protected abstract int ignoreHeadsetSecond();
    protected abstract int muteStateChange();
    protected abstract int ignoreHeadsetThird();
    protected abstract int ignoreHeadsetFourth();
    protected abstract int ignoreHeadsetFifth();
    protected abstract int ignoreHeadsetSixth();
    protected abstract int speakerSideToneRestore();
    protected abstract int speakerOnHookSwitch();
    protected abstract int headsetFullRelease();
    protected abstract int headsetOffHookRetry14();
    protected abstract int headsetOffHookRetry16();
    protected abstract int headsetIcmpOffHook();
    protected abstract int headsetVolumeRestore();
    protected abstract int headsetDigitCheck();
    protected abstract int headsetUnmuteHold();
    protected abstract int headsetMuteCheck();
    protected abstract int dspStartedHeadset();
    protected abstract int volumeUpHeadset();
    protected abstract int volumeDownHeadset();
    protected abstract int resumeOrSideTone();
    protected abstract int ignoreSpeakerFirst();
    protected abstract int ignoreSpeakerSecond();
    protected abstract int muteAndHold();
    protected abstract int ignoreSpeakerThird();
    protected abstract int ignoreSpeakerFourth();
    protected abstract int ignoreSpeakerFifth();
    protected abstract int ignoreSpeakerSixth();
    protected abstract int headsetSideToneOff();
    protected abstract int speakerSoftkeyRelease();
    protected abstract int speakerOffHookSpeaker();
    protected abstract int testToneStopped();
    protected abstract int speakerInactiveTone();
    protected abstract int speakerInactiveRetry();
    protected abstract int speakerInactiveRelease();
    protected abstract int returnNine();
    protected abstract int handsetOffHookMute();
    protected abstract int speakerDigitCheck();
    protected abstract int speakerUnmuteRelease();
    protected abstract int speakerMuteRelease();
    protected abstract int speakerLockDsp();
    protected abstract int speakerDspStarted();
    protected abstract int speakerClearFlag();
    protected abstract int handsetLockDsp();
    protected abstract int handsetLockDspAlt();
    protected abstract int clearSkipFlagAlt();
}

/*
 * Implements the action handlers of the MediaMgrSM state machine for one MediaManagerModel. Each
 * handler reads and changes the model's shared fields (hook state, call state, mute state,
 * per-device volume levels, input activity) and pushes changes to MediaTermination. Volume
 * handlers step a level by one within its bounds, refresh the slider, flag the change and start
 * the model's timer. Hook handlers set hookState and then fire offHookTimer or hookHandler. Mute
 * handlers write muteState before passing it to setMuted. Every handler returns an int to its
 * caller, usually 33, with 9, 14, 15, 16, 21 or 23 on particular branches; the only state kept in
 * this class itself is skipNextOffHook.
 */
package cip.mmgr;

import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.system.Reservation;
import cip.system.SystemManager;
import cip.system.SystemModule;

class MediaManagerModel$11
        extends MediaMgrSM {

    /** When set, the next off-hook signalling is skipped once. */
    private boolean skipNextOffHook = false;

    /**
     * Set once by the constructor; apart from skipNextOffHook, every piece of state these handlers
     * touch lives in this model.
     */
    final MediaManagerModel model;

    MediaManagerModel$11(MediaManagerModel mediaManagerModel) {
        model = mediaManagerModel;
    }

    /**
     * Raises the ringer only while the model is ringing. The guard level + 1 < max means the level
     * never reaches ringerVolumeMax itself: with a max of 8, level 6 goes to 7, and at 7 it stays
     * put. The slider and the 4-second timer are refreshed even when the level did not move.
     */
    @Override
    protected int increaseRingerVolume() {
        if (!model.ringing) {
            return 33;
        }

        if (model.ringerVolumeLevel + 1 < model.ringerVolumeMax) {
            // The pre-increment stores the new level in the model before it is sent. Channel 3
            // pairs with the ringer level in this class, as 0 does with handsetVolume, 1 with
            // headsetVolume and 2 with speakerVolume.
            MediaTermination.setVolume(3, ++model.ringerVolumeLevel);
            model.ringerVolumeChanged = true;
        }
        model.sliderFeature.update(0, model.ringerVolumeMax, model.ringerVolumeLevel);

        // Start the timer with 4 seconds.
        model.startTimer(4000);

        // When the ringer is not playing, preview it unless the reservation level is 30 or lower.
        if (!model.ringer.isPlaying()) {
            // With no reservation on the ringer's channel, the preview always starts; a
            // reservation with priority 30 or lower blocks it.
            Reservation res = model.ringer.getChannel().getReservation();

            if (res != null) {
                if (res.getPriority() <= 30) {
                    return 33;
                }
            }

            model.ringer.setPreview(true);
            return 33;
        } else {
            // When the ringer is already playing, the result is whatever stopRinging returns; that
            // method stops ringerSound only when volumeMode is -1 or 0.
            return stopRinging();
        }
    }

    /**
     * Mirror of increaseRingerVolume, but the lower bound is inclusive, so the level can reach
     * ringerVolumeMin: with a min of 1, level 2 goes to 1, and at 1 it stays.
     */
    @Override
    protected int decreaseRingerVolume() {
        if (!model.ringing) {
            return 33;
        }

        if (model.ringerVolumeLevel - 1 >= model.ringerVolumeMin) {
            MediaTermination.setVolume(3, --model.ringerVolumeLevel);
            model.ringerVolumeChanged = true;
        }
        model.sliderFeature.update(0, model.ringerVolumeMax, model.ringerVolumeLevel);

        // Start the timer with 4 seconds.
        model.startTimer(4000);

        // When the ringer is not playing, preview it unless the reservation level is 30 or lower.
        if (!model.ringer.isPlaying()) {
            Reservation res = model.ringer.getChannel().getReservation();

            if (res != null) {
                if (res.getPriority() <= 30) {
                    return 33;
                }
            }

            model.ringer.setPreview(true);
            return 33;
        } else {
            return stopRinging();
        }
    }

    /**
     * Ends a ringer adjustment. It clears the changed flag, resets the ringer state, turns the
     * preview off and persists the current level. The side-tone handlers below route here when the
     * ringer level was changed.
     */
    @Override
    protected int onHookTimeout() {
        model.ringerVolumeChanged = false;
        model.resetRingerState();
        model.ringer.setPreview(false);

        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "OnHooktimeout(): saving ringerVolumeLevel=" + model.ringerVolumeLevel
                + " to RMS");
        }
        // Saved after the reset and preview-off steps, so the stored value is the level left by
        // the last volume step.
        model.saveSetting("device.settings.mediamanager.ringervolumelevel", model.ringerVolumeLevel, true);

        return 33;
    }

    /**
     * ringerSound is stopped and closed only when it is active and volumeMode is -1 or 0; in any
     * other mode it keeps playing. The in-call volume handlers set volumeMode to 0.
     */
    @Override
    protected int stopRinging() {
        if ((model.volumeMode == -1) || (model.volumeMode == 0)) {
            if (model.ringerSound.isActive()) {
                model.ringerSound.stop();
                model.ringerSound.close();
            }
        }

        return 33;
    }

    @Override
    protected int releaseRinger() {
        // ringerSound is null-checked before stop, but ringer.release runs in every case.
        if (model.ringerSound != null) {
            model.ringerSound.stop();
        }
        model.ringer.release();

        return 33;
    }

    /**
     * Consumes a pending skip of the next off-hook signal; the return value is 33 whether or not
     * the flag was set.
     */
    @Override
    protected int clearSkipFlag() {
        if (skipNextOffHook) {
            skipNextOffHook = false;
        }

        return 33;
    }

    /**
     * A pending skip is consumed instead of signalling, so exactly one off-hook signal is dropped
     * per set flag. Call state 0 is set in both branches.
     */
    @Override
    protected int handsetOffHookSpeaker() {
        model.setCallState(0);

        if (skipNextOffHook) {
            skipNextOffHook = false;
        }
        else {
            model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.offHookTimer.trigger();
        }

        return 33;
    }

    /**
     * Fully activates the handset: call state 1, handsetActive 1, its input active, and
     * handsetMuteProperty set to true and committed. It then marks the hook off and fires
     * offHookTimer.
     */
    @Override
    protected int handsetActiveCall() {
        model.setCallState(1);
        model.handsetActive = 1;
        model.handsetInput.setState(InputFeature.STATE_ACTIVE.getValue());
        model.handsetMuteProperty.setValue(true);
        // commit follows setValue; the release handlers use the same setValue-then-commit pair
        // with false.
        model.handsetMuteProperty.commit();
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.offHookTimer.trigger();

        return 33;
    }

    /**
     * Speaker counterpart of handsetActiveCall, with call state 2; it touches no handset or mute
     * property.
     */
    @Override
    protected int speakerActiveCall() {
        model.setCallState(2);
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.offHookTimer.trigger();

        return 33;
    }

    @Override
    protected int speakerPathOffHook() {
        // Call state is only changed when the audio path is not already the speaker. hookState and
        // speaker input are updated either way, but unlike speakerActiveCall no offHookTimer
        // trigger follows.
        if (model.audioPathFeature.getState() != AudioPathFeature.SPEAKER_STATE.getValue()) {
            model.setCallState(2);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());

        return 33;
    }

    /**
     * Sets call state 0, then may unmute, then enables side tone if in a call. Mute is only
     * considered when no call is active and muteLocked is false.
     */
    @Override
    protected int onHookDirectHandset() {
        model.setCallState(0);

        if (!model.isCallActive() && !model.muteLocked) {
            SystemModule softkeyModule =
                SystemManager.getModuleByShortName("SoftkeyHandler");

            final boolean MUTE_FEATURE_AVAILABLE =
                ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.muteenable")).getValue();

            // When a SoftkeyHandler module is registered and the muteenable property is true, this
            // branch only logs and leaves mute untouched. Otherwise a muted device is unmuted with
            // setMuted(false, true).
            if ((null != softkeyModule) && MUTE_FEATURE_AVAILABLE)
             {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                   " OnHookDirectHandset,"
                                                   + "turbocharge model does support SoftkeyHandler");
                }
            } else {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                   " OnHookDirectHandset,"
                                                   + "non-turbocharge model does not support SoftkeyHandler");
                }
                if (model.muted()) {
                    model.muteState = false;
                    model.setMuted(model.muteState, true);
                }
            }
        }

        // Side tone is switched on after the mute handling, and only when isInCall reports true.
        if (model.isInCall() == true) {
            MediaTermination.setSideTone(true);
        }

        return 33;
    }

    /**
     * Unlike the on-hook variant, the unmute here does not consult the SoftkeyHandler module or
     * muteenable. The handset is then activated as in handsetActiveCall, but hookState is not
     * changed and offHookTimer is not fired.
     */
    @Override
    protected int offHookDirectHandset() {
        model.setCallState(1);
        if (!model.isCallActive() && !model.muteLocked && model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, true);
        }
        model.handsetActive = 1;
        model.handsetInput.setState(InputFeature.STATE_ACTIVE.getValue());
        model.handsetMuteProperty.setValue(true);
        model.handsetMuteProperty.commit();

        if (model.isInCall() == true) {
            MediaTermination.setSideTone(true);
        }

        return 33;
    }

    /**
     * Same flow as onHookDirectHandset with call state 2, plus the skipSpeakerMute flag. While
     * that flag is set it suppresses one unmute. It is cleared only on the branch without
     * SoftkeyHandler and muteenable, and only when no call is active and mute is not locked.
     */
    @Override
    protected int onHookDirectSpeaker() {
        model.setCallState(2);

        if (!model.isCallActive() && !model.muteLocked) {
            SystemModule softkeyModule =
                SystemManager.getModuleByShortName("SoftkeyHandler");
            final boolean MUTE_FEATURE_AVAILABLE =
                ((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.muteenable")).getValue();
            if ((null != softkeyModule) && MUTE_FEATURE_AVAILABLE) {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                   " OnHookDirectSpeaker,"
                                                   + "turbocharge model does support SoftkeyHandler");
                }
            } else {
                if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                   " OnHookDirectSpeaker,non"
                                                   + "-turbocharge model does not support SoftkeyHandler");
                }
            // Example: with skipSpeakerMute true and the device muted, mute stays on and the flag
            // drops to false; the next pass through this branch would unmute.
            if (model.skipSpeakerMute != true) {
                if (model.muted()) {
                    model.muteState = false;
                    model.setMuted(model.muteState, true);
                }
            }
            model.skipSpeakerMute = false;
           }
        }
        // The speaker input becomes active on every path, whatever happened with mute.
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());

        return 33;
    }

    @Override
    protected int offHookDirectSpeaker() {
        // Skip state is cleared before anything else. The call is muted if active, the hook goes
        // off, and any pending volume is applied to the speaker.
        model.clearSkipState();
        model.setCallState(2);
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());

        // Mute while a call is active.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(true, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();

        // Check for pending volume change and apply if necessary.
        if (model.pendingVolumePercent >= 0) {
            model.speakerVolume = (model.pendingVolumePercent * model.speakerVolumeMax) / 100;
            MediaTermination.setVolume(2, model.speakerVolume);

            model.pendingVolumePercent = -1;
        }

        return 33;
    }

    /**
     * Speaker off-hook that unmutes instead of muting; the second setMuted argument is true, as in
     * the other unmute-on-activate handlers.
     */
    @Override
    protected int speakerOffHookUnmute() {
        model.setCallState(2);
        model.clearSkipState();
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());

        // Unmute if muted.
        if (model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();

        return 33;
    }

    @Override
    protected int onHookIcmpUnreachable() {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "SM On Hook ICMP Unreachable " +
                "- closing all channels");
        }
        // Every channel is closed with false as the argument; hook and mute state are left as they
        // were.
        model.closeAllChannels(false);

        return 33;
    }

    /**
     * Differs from speakerOffHookUnmute in three ways: there is no clearSkipState, hookState is
     * not changed, and setMuted receives false as its second argument.
     */
    @Override
    protected int speakerOffHookMute() {
        model.setCallState(2);
        model.speakerInput.setState(InputFeature.STATE_ACTIVE.getValue());

        // Unmute if muted.
        if (model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, false);
        }

        return 33;
    }

    /**
     * Outside a call, the handset volume key adjusts the ringer and returns that handler's result.
     * In a call, handsetVolume rises by one while staying below handsetVolumeMax. The change is
     * flagged unsaved and changed, and a 2-second timer starts.
     */
    @Override
    protected int volumeUpHandset() {
        if (!model.isInCall()) {
            return increaseRingerVolume();
        }

        if (model.handsetVolume + 1 < model.handsetVolumeMax) {
            MediaTermination.setVolume(0, ++model.handsetVolume);
        }
        model.sliderFeature.update(0, model.handsetVolumeMax, model.handsetVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        // volumeMode 0 is one of the two modes in which stopRinging will stop ringerSound.
        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int volumeDownHandset() {
        if (!model.isInCall()) {
            return decreaseRingerVolume();
        }

        // The floor is a literal 0 rather than a min field: at 0 the level stays 0, but the
        // slider, flags and timer still update.
        if (model.handsetVolume - 1 >= 0) {
            MediaTermination.setVolume(0, --model.handsetVolume);
        }
        model.sliderFeature.update(0, model.handsetVolumeMax, model.handsetVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int handsetSideTone() {
        // Goes through onHookTimeout, which also persists the ringer level, when not in a call or
        // when the ringer level was changed. Otherwise only the ringer state is reset.
        if (!model.isInCall() || model.ringerVolumeChanged) {
            return onHookTimeout();
        }

        model.resetRingerState();

        return 33;
    }

    @Override
    protected int refreshHandsetSlider() {
        // Redraws the slider from the current handset level and range without changing any volume.
        model.sliderFeature.update(0, model.handsetVolumeMax, model.handsetVolume);

        return 33;
    }

    /**
     * Returns 33 with no state change, as do the other ignore handlers below.
     */
    @Override
    protected int ignoreHandsetFirst() {
        return 33;
    }

    /**
     * The toggle is refused, with a warning, only when all three hold: a SoftkeyHandler module
     * exists, muteenable is true, and MediaTermination reports a nonzero pending mute. If any one
     * is missing, applyMuteState runs.
     */
    @Override
    protected int attemptMuteToggle() {
        SystemModule softkeyModule =
            SystemManager.getModuleByShortName("SoftkeyHandler");
        final boolean MUTE_FEATURE_AVAILABLE =
               ((BooleanProperty) SystemManager.getPropertyManager()
                   .getProperty("device.settings.config.vendorconfig.muteenable")).getValue();
        int pendingMuteValue = MediaTermination.getPendingMute();
        if ((null != softkeyModule) && MUTE_FEATURE_AVAILABLE && (pendingMuteValue != 0)) {
            // The word in the warning comes from the current mute state: "unmute" when muted,
            // "mute" otherwise.
            if (TraceDefaults.checkLevel(LogLevel.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "can not " +
                        (model.muted() ? "unmute" : "mute") + " since there is pending mute/unmute:" +
                        pendingMuteValue);
            }
            return 33;
        }
        // Toggle the mute state.
        applyMuteState();
        return 33;
    }

    @Override
    protected int ignoreHandsetSecond() {
        return 33;
    }

    @Override
    protected int ignoreHandsetThird() {
        return 33;
    }

    @Override
    protected int ignoreHandsetFourth() {
        return 33;
    }

    @Override
    protected int ignoreHandsetFifth() {
        return 33;
    }

    /**
     * Turns side tone on and marks the hook off. handsetVolume is reset to handsetVolumeDefault
     * only when it differs and no test tone is active. While testToneActive is set, the current
     * level is kept and nothing is sent to channel 0.
     */
    @Override
    protected int handsetSideToneRestore() {
       MediaTermination.setSideTone(true);
       model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
       if ((model.handsetVolume != model.handsetVolumeDefault) && !model.testToneActive) {
           // Restore the preset volume level.
           model.handsetVolume = model.handsetVolumeDefault;
           MediaTermination.setVolume(0, model.handsetVolume);
       }
       return 33;
    }

    @Override
    protected int handsetOnHookSwitch() {
        // Pending mute is cleared first on every path.
        model.clearPendingMute();

        // Go on hook only if not in a call.
        if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.restoreIdleVolume(true);
            // handsetVolume is sent to channel 0 after restoreIdleVolume(true), so the device gets
            // the value that call leaves in the model.
            MediaTermination.setVolume(0, model.handsetVolume);
            model.releaseAudio(true, true);
        }

        // Mute while a call is active, otherwise unmute.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(model.muteState, false);
        } else {
            model.muteState = false;
            model.setMuted(model.muteState, false);
        }

        return 33;
    }

    /**
     * Unconditional teardown: it releases audio, unmutes, sets call state 7 and clears pending
     * mute. The handset is deactivated only if handsetActive is 1. Finally the hook goes on and
     * hookHandler fires.
     */
    @Override
    protected int handsetFullRelease() {
        model.releaseAudio(true, true);

        // Handset is now inactive.
        model.muteState = false;
        model.setMuted(model.muteState, false);
        model.setCallState(7);
        model.clearPendingMute();
        if (model.handsetActive == 1) {
            model.handsetActive = 0;
            model.handsetInput.setState(InputFeature.STATE_INACTIVE.getValue());
            model.handsetMuteProperty.setValue(false);
            model.handsetMuteProperty.commit();
        }
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        // Fired after hookState has been set to ON_HOOK.
        model.hookHandler.trigger();

        return 33;
    }

    /**
     * Same off-hook signalling as handsetOffHookSpeaker, guarded by not being in a call. It
     * ignores skipNextOffHook and always returns 15.
     */
    @Override
    protected int handsetOffHookRetry15() {
        if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.offHookTimer.trigger();
        }

        return 15;
    }

    /**
     * As handsetOffHookRetry15 but returns 16.
     */
    @Override
    protected int handsetOffHookRetry16() {
        if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.offHookTimer.trigger();
        }

        return 16;
    }

    @Override
    protected int handsetIcmpOffHook() {
        // Already on hook: all channels are closed and the method returns without touching mute or
        // hook.
        if (model.hookState == HookSwitchFeature.ON_HOOK.getValue()) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "SM Handset Off Hook ICMP Unreachable " +
                    "- closing all channels");
            }
            model.closeAllChannels(false);

            return 33;
        }

        // Turn off mute for end-call.
        model.releaseAudio(true, true);
        model.muteState = false;
        model.setMuted(model.muteState, false);

        model.clearPendingMute();
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        model.hookHandler.trigger();

        return 33;
    }

    /**
     * Mutes an active call, marks the hook off, clears skip state and applies any pending volume
     * to the handset.
     */
    @Override
    protected int handsetVolumeRestore() {
        // Mute while a call is active.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(true, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.clearSkipState();

        // Check for pending volume change and apply if necessary.
        if (model.pendingVolumePercent >= 0) {
            // Scaled to handsetVolumeMax: 100 percent of 8 gives 800 / 100 = 8, which is exactly
            // the max. The stepwise volumeUpHandset stops one below that.
            model.handsetVolume = (model.pendingVolumePercent * model.handsetVolumeMax) / 100;
            MediaTermination.setVolume(0, model.handsetVolume);
            model.pendingVolumePercent = -1;
        }

        return 33;
    }

    @Override
    protected int handsetDigitCheck() {
        // In a call, the result is 21 if either the handset or the headset has something pending,
        // else 14; nothing else changes.
        if (model.isInCall()) {
            if (model.handsetPending || model.headsetPending) {
                return 21;
            }

            return 14;
        }

        // Handset is now inactive.
        model.muteState = false;
        model.setMuted(model.muteState, false);
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        model.restoreIdleVolume(true);
        MediaTermination.setVolume(0, model.handsetVolume);

        return 33;
    }

    /**
     * Clears skip state, unmutes with setMuted(…, true) if muted, and marks the hook off.
     */
    @Override
    protected int speakerUnmuteHold() {
        model.clearSkipState();

        // Unmute if muted.
        if (model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();

        return 33;
    }

    @Override
    protected int speakerMuteCheck() {
        // Three outcomes. In an active call, mute is ensured on and 23 is returned. In a call that
        // is not active, 14 is returned unchanged. Out of a call, the device is unmuted, the hook
        // goes on, and 33 is returned.
        if (model.isInCall()) {
            if (model.isCallActive()) {
                // Mute if not muted yet.
                if (!model.muted()) {
                    model.muteState = true;
                    model.setMuted(model.muteState, true);
                }

                return 23;
            }

            return 14;
        }

        // Speaker is now inactive.
        model.muteState = false;
        model.setMuted(model.muteState, false);
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();

        return 33;
    }

    @Override
    protected int dspStartedHandset() {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "SM Handset Off Hook DSP Started");
        }

        // As the DSP is starting, transition to an on-hook state.
        if (model.hookState == HookSwitchFeature.OFF_HOOK.getValue()) {
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.hookHandler.trigger();
        }

        return 33;
    }

    /**
     * Outside a call this adjusts the ringer. In a call it steps headsetVolume on channel 1,
     * bounded below headsetVolumeMax, with the same flags, timer and volumeMode as
     * volumeUpHandset.
     */
    @Override
    protected int volumeUpSpeaker() {
        if (!model.isInCall()) {
            return increaseRingerVolume();
        }

        if (model.headsetVolume + 1 < model.headsetVolumeMax) {
            MediaTermination.setVolume(1, ++model.headsetVolume);
        }
        model.sliderFeature.update(0, model.headsetVolumeMax, model.headsetVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int volumeDownSpeaker() {
        if (!model.isInCall()) {
            return decreaseRingerVolume();
        }

        // Floor of 0, as in volumeDownHandset, applied to headsetVolume on channel 1.
        if (model.headsetVolume - 1 >= 0) {
            MediaTermination.setVolume(1, --model.headsetVolume);
        }
        model.sliderFeature.update(0, model.headsetVolumeMax, model.headsetVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int speakerSideTone() {
        // Same decision as handsetSideTone: persist through onHookTimeout when idle or when the
        // ringer level was changed, otherwise only reset the ringer state.
        if (!model.isInCall() || model.ringerVolumeChanged) {
            return onHookTimeout();
        }

        model.resetRingerState();

        return 33;
    }

    @Override
    protected int ignoreHeadsetFirst() {
        return 33;
    }

    @Override
    protected int ignoreHeadsetSecond() {
        return 33;
    }

    /**
     * Toggles mute through applyMuteState without the pending-mute check that attemptMuteToggle
     * performs.
     */
    @Override
    protected int muteStateChange() {
        applyMuteState();

        return 33;
    }

    @Override
    protected int ignoreHeadsetThird() {
        return 33;
    }

    @Override
    protected int ignoreHeadsetFourth() {
        return 33;
    }

    @Override
    protected int ignoreHeadsetFifth() {
        return 33;
    }

    @Override
    protected int ignoreHeadsetSixth() {
        return 33;
    }

    /**
     * Like handsetSideToneRestore, but it restores headsetVolume to headsetVolumeDefault on
     * channel 1, again skipped while a test tone is active.
     */
    @Override
    protected int speakerSideToneRestore() {
        MediaTermination.setSideTone(true);
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        if ((model.headsetVolume != model.headsetVolumeDefault) && !model.testToneActive) {
            model.headsetVolume = model.headsetVolumeDefault;
            MediaTermination.setVolume(1, model.headsetVolume);
        }

        return 33;
    }

    @Override
    protected int speakerOnHookSwitch() {
        // Same shape as handsetOnHookSwitch, with the idle volume taken from headsetVolume and
        // sent to channel 1.
        model.clearPendingMute();

        // Go on hook only if not in a call.
        if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.restoreIdleVolume(true);
            MediaTermination.setVolume(1, model.headsetVolume);
            model.releaseAudio(true, true);
        }

        // Mute while a call is active, otherwise unmute.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(model.muteState, false);
        } else {
            model.muteState = false;
            model.setMuted(model.muteState, false);
        }

        return 33;
    }

    /**
     * Always deactivates the handset input and property, unlike handsetFullRelease, which checks
     * handsetActive first.
     */
    @Override
    protected int headsetFullRelease() {
        model.clearPendingMute();

        // Headset is now inactive.
        model.handsetActive = 0;
        model.handsetInput.setState(InputFeature.STATE_INACTIVE.getValue());
        model.handsetMuteProperty.setValue(false);
        model.handsetMuteProperty.commit();

        // With call state 2, the method stops here and returns 14, leaving audio, mute and hook
        // untouched. Call state 7 is set only after hookHandler fires on the other path.
        if (model.callState == 2) {
            return 14;
        }

        model.releaseAudio(true, true);
        model.muteState = false;
        model.setMuted(model.muteState, false);
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        model.hookHandler.trigger();
        model.setCallState(7);

        return 33;
    }

    @Override
    protected int headsetOffHookRetry14() {
        model.handsetActive = 0;
        model.handsetInput.setState(InputFeature.STATE_INACTIVE.getValue());
        model.handsetMuteProperty.setValue(false);
        model.handsetMuteProperty.commit();

        // Skip the off-hook signalling once when requested.
        if (skipNextOffHook) {
            skipNextOffHook = false;
        }
        else if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.offHookTimer.trigger();
        }

        return 14;
    }

    @Override
    protected int headsetOffHookRetry16() {
        // Same guarded off-hook signalling, returning 16; skipNextOffHook is not consulted.
        if (!model.isInCall()) {
            model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.offHookTimer.trigger();
        }

        return 16;
    }

    @Override
    protected int headsetIcmpOffHook() {
        // Same as handsetIcmpOffHook, except pending mute is cleared before the unmute rather than
        // after it.
        if (model.hookState == HookSwitchFeature.ON_HOOK.getValue()) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "SM Headset Offhook ICMP Unreachable " +
                    "- closing all channels");
            }
            model.closeAllChannels(false);

            return 33;
        }

        // Turn off mute for end-call.
        model.releaseAudio(true, true);
        model.clearPendingMute();
        model.muteState = false;
        model.setMuted(model.muteState, false);
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        model.hookHandler.trigger();

        return 33;
    }

    @Override
    protected int headsetVolumeRestore() {
        // Mute while a call is active.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(true, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.clearSkipState();

        // Check for pending volume change and apply if necessary.
        if (model.pendingVolumePercent >= 0) {
            // Same pending-volume rule, scaled to headsetVolumeMax and sent to channel 1; for
            // example, 25 percent of 12 gives 3.
            model.headsetVolume = (model.pendingVolumePercent * model.headsetVolumeMax) / 100;
            MediaTermination.setVolume(1, model.headsetVolume);
            model.pendingVolumePercent = -1;
        }

        return 33;
    }

    @Override
    protected int headsetDigitCheck() {
        // As handsetDigitCheck but returns 15 when in a call with nothing pending. Out of a call,
        // headsetVolume is restored on channel 1.
        if (model.isInCall()) {
            if (model.handsetPending || model.headsetPending) {
                return 21;
            }

            return 15;
        } else {
            // Headset is now inactive.
            model.muteState = false;
            model.setMuted(model.muteState, false);
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.restoreIdleVolume(true);
            MediaTermination.setVolume(1, model.headsetVolume);
        }

        return 33;
    }

    /**
     * Unmutes if muted, then marks the hook off and clears skip state, the reverse of
     * speakerUnmuteHold's order.
     */
    @Override
    protected int headsetUnmuteHold() {
        // Unmute if muted.
        if (model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, true);
        }

        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.clearSkipState();

        return 33;
    }

    @Override
    protected int headsetMuteCheck() {
        // Returns 23 in an active call after ensuring mute is on, 15 in an inactive call, and 33
        // after unmuting and going on hook when idle.
        if (model.isInCall()) {
            if (model.isCallActive()) {
                // Mute if not muted yet.
                if (!model.muted()) {
                    model.muteState = true;
                    model.setMuted(model.muteState, true);
                }

                return 23;
            }

            return 15;
        } else {
            // Headset is now inactive.
            model.muteState = false;
            model.setMuted(model.muteState, false);
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        }

        return 33;
    }

    @Override
    protected int dspStartedHeadset() {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "SM Headset Off Hook DSPStarted");
        }

        // As the DSP is starting, transition to an on-hook state.
        if (model.hookState == HookSwitchFeature.OFF_HOOK.getValue()) {
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.hookHandler.trigger();
        }

        return 33;
    }

    /**
     * There is no in-call check here, so this always steps speakerVolume on channel 2 and never
     * reaches the ringer. The level stays below speakerVolumeMax.
     */
    @Override
    protected int volumeUpHeadset() {
        if (model.speakerVolume + 1 < model.speakerVolumeMax) {
            MediaTermination.setVolume(2, ++model.speakerVolume);
        }
        model.sliderFeature.update(0, model.speakerVolumeMax, model.speakerVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int volumeDownHeadset() {
        // Floor of 0 for speakerVolume on channel 2; the other steps match volumeUpHeadset.
        if (model.speakerVolume - 1 >= 0) {
            MediaTermination.setVolume(2, --model.speakerVolume);
        }
        model.sliderFeature.update(0, model.speakerVolumeMax, model.speakerVolume);
        model.setVolumeSaved(false);
        model.setVolumeChanged(true);

        // Start the timer with 2 seconds.
        model.startTimer(2000);

        model.volumeMode = 0;
        return 33;
    }

    @Override
    protected int resumeOrSideTone() {
        // Unlike the two side-tone handlers, only ringerVolumeChanged is checked, so an idle
        // device with an unchanged ringer level just gets resetRingerState.
        if (model.ringerVolumeChanged) {
            return onHookTimeout();
        }

        model.resetRingerState();

        return 33;
    }

    @Override
    protected int ignoreSpeakerFirst() {
        return 33;
    }

    @Override
    protected int ignoreSpeakerSecond() {
        return 33;
    }

    /**
     * Toggles mute through applyMuteState, as muteStateChange does.
     */
    @Override
    protected int muteAndHold() {
        applyMuteState();

        return 33;
    }

    @Override
    protected int ignoreSpeakerThird() {
        return 33;
    }

    @Override
    protected int ignoreSpeakerFourth() {
        return 33;
    }

    @Override
    protected int ignoreSpeakerFifth() {
        return 33;
    }

    @Override
    protected int ignoreSpeakerSixth() {
        return 33;
    }

    @Override
    protected int headsetSideToneOff() {
        // Turns side tone off, unlike the two restore handlers that turn it on. It restores
        // speakerVolume to its default on channel 2 unless a test tone is active.
        MediaTermination.setSideTone(false);
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        if ((model.speakerVolume != model.speakerVolumeDefault) && !model.testToneActive) {
            // Restore the preset volume level.
            model.speakerVolume = model.speakerVolumeDefault;
            MediaTermination.setVolume(2, model.speakerVolume);
        }

        return 33;
    }

    @Override
    protected int speakerSoftkeyRelease() {
        // Checks run in a fixed order. An active handset returns 15, and call state 2 returns 14;
        // both deactivate only the speaker input.
        model.clearPendingMute();

        // Speaker is now inactive.
        if (model.handsetActive == 1) {
            model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

            return 15;
        }

        if (model.callState == 2) {
            model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

            return 14;
        }

        // Out of a call, the speaker is torn down: input inactive, call state 7, hook on, audio
        // released.
        if (!model.isInCall()) {
            model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());
            model.setCallState(7);
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
            model.releaseAudio(true, true);
        }

        // Mute while a call is active, otherwise unmute.
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(model.muteState, false);

            return 16;
        } else {
            model.muteState = false;
            model.setMuted(model.muteState, false);

            return 33;
        }
    }

    @Override
    protected int speakerOffHookSpeaker() {
        model.clearPendingMute();
        // The speaker input goes inactive before the early returns, so it is inactive even on the
        // 15 and 14 paths, which leave audio and hook alone.
        model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

        if (model.handsetActive == 1) {
            return 15;
        }

        if (model.callState == 2) {
            return 14;
        }

        model.releaseAudio(true, true);
        SystemModule softkeyModule =
            SystemManager.getModuleByShortName("SoftkeyHandler");
        final boolean MUTE_FEATURE_AVAILABLE =
            ((BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.muteenable")).getValue();
        // The same SoftkeyHandler-and-muteenable check as the on-hook handlers decides whether to
        // unmute, but here it runs without the isCallActive and muteLocked conditions.
        if ((null != softkeyModule) && MUTE_FEATURE_AVAILABLE) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                               " SpeakerOffHookSpeaker,unmute will be done in SoftkeyHandler");
            }
        } else {
            if (model.muted()) {
                model.muteState = false;
                model.setMuted(model.muteState, false);
            }
        }
        model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        model.hookHandler.trigger();
        model.setCallState(7);

        return 33;
    }

    @Override
    protected int testToneStopped() {
        // testToneActive is cleared here; while it is set, the side-tone restore handlers keep the
        // current volume. The result is whatever speakerSoftkeyRelease returns.
        TestTone.stop();
        model.testToneActive = false;
        MediaTermination.setSideTone(false);

        return speakerSoftkeyRelease();
    }

    @Override
    protected int speakerInactiveTone() {
        // Deactivates the speaker input, drops any pending skip and always returns 14.
        model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

        if (skipNextOffHook) {
            skipNextOffHook = false;
        }

        return 14;
    }

    @Override
    protected int speakerInactiveRetry() {
        // Deactivate the handset if it is active.
        if (model.handsetActive == 1) {
            model.handsetActive = 0;
            model.handsetInput.setState(InputFeature.STATE_INACTIVE.getValue());
            model.handsetMuteProperty.setValue(false);
            model.handsetMuteProperty.commit();

            return 33;
        }

        model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

        return 15;
    }

    @Override
    protected int speakerInactiveRelease() {
        // Deactivates the speaker input and returns 15 with no other change.
        model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());

        return 15;
    }

    @Override
    protected int returnNine() {
        // Returns 9 with no state change.
        return 9;
    }

    /**
     * Performs the same mute, hook, skip-state and pending-volume steps as handsetVolumeRestore,
     * but the pending percent is scaled to speakerVolumeMax and applied on channel 2.
     */
    @Override
    protected int handsetOffHookMute() {
        if (model.isCallActive()) {
            model.muteState = true;
            model.setMuted(true, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.clearSkipState();

        // Check for pending volume change and apply if necessary.
        if (model.pendingVolumePercent >= 0) {
            model.speakerVolume = (model.pendingVolumePercent * model.speakerVolumeMax) / 100;
            MediaTermination.setVolume(2, model.speakerVolume);
            model.pendingVolumePercent = -1;
        }

        return 33;
    }

    @Override
    protected int speakerDigitCheck() {
        // Returns 21 when in a call with anything pending and 16 otherwise in a call. When idle,
        // it deactivates the speaker input, unmutes, sets call state 7 and goes on hook.
        if (model.isInCall()) {
            if (model.handsetPending || model.headsetPending) {
                return 21;
            }

            return 16;
        } else {
            // Speaker is now inactive.
            model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());
            model.muteState = false;
            model.setMuted(model.muteState, false);
            model.setCallState(7);
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();

            return 33;
        }
    }

    /**
     * Same steps as headsetUnmuteHold.
     */
    @Override
    protected int speakerUnmuteRelease() {
        // Unmute if muted.
        if (model.muted()) {
            model.muteState = false;
            model.setMuted(model.muteState, true);
        }
        model.hookState = HookSwitchFeature.OFF_HOOK.getValue();
        model.clearSkipState();

        return 33;
    }

    @Override
    protected int speakerMuteRelease() {
        // As speakerMuteCheck, but returns 16 for an inactive call, and the idle path also
        // deactivates the speaker input and sets call state 7.
        if (model.isInCall()) {
            if (model.isCallActive()) {
                // Mute if not muted yet.
                if (!model.muted()) {
                    model.muteState = true;
                    model.setMuted(model.muteState, true);
                }

                return 23;
            }

            return 16;
        } else {
            // Speaker is now inactive.
            model.speakerInput.setState(InputFeature.STATE_INACTIVE.getValue());
            model.muteState = false;
            model.setMuted(model.muteState, false);
            model.setCallState(7);
            model.hookState = HookSwitchFeature.ON_HOOK.getValue();
        }

        return 33;
    }

    @Override
    protected int speakerLockDsp() {
        // Only sets call state 2.
        model.setCallState(2);

        return 33;
    }

    @Override
    protected int speakerDspStarted() {
        // Logs at INFO and returns 9 without changing state.
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "SM Speaker Off Hook DSPStarted");
        }

        return 9;
    }

    @Override
    protected int speakerClearFlag() {
        // Sets call state 2 and drops any pending skip of the next off-hook signal.
        model.setCallState(2);

        if (skipNextOffHook) {
            skipNextOffHook = false;
        }

        return 33;
    }

    @Override
    protected int handsetLockDsp() {
        // Only sets call state 0; handsetLockDspAlt sets 1.
        model.setCallState(0);

        return 33;
    }

    @Override
    protected int handsetLockDspAlt() {
        model.setCallState(1);

        return 33;
    }

    @Override
    protected int clearSkipFlagAlt() {
        // Same effect as clearSkipFlag.
        if (skipNextOffHook) {
            skipNextOffHook = false;
        }

        return 33;
    }

    /**
     * Toggle the mute state while in a call, or show a message when muting
     * cannot be toggled.
     */
    private void applyMuteState() {
        // Only while in a call.
        if (model.isInCall()) {
            // Outside a call nothing happens at all. In a call, canToggleMute decides between
            // flipping mute and showing phrase 341 for 2000 ms.
            if (model.canToggleMute()) {
                if (model.muted()) {
                    model.muteState = false;
                } else {
                    model.muteState = true;
                }
                // muteState is written first so the model field and the value passed to setMuted
                // agree; true is the second argument on this toggle path.
                model.setMuted(model.muteState, true);
            } else {
                model.showMessage(Phrases.getPhrase(341), 2000L, 0);
            }
        }

    }
}

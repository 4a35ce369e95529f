/*
 * Turns UI call-control requests into calls on the native call stack. Dial requests go to the
 * shared SipDialer singleton, together with the adapter's status sink. Digits, off-hook, on-hook
 * and soft-key events go to NativeCC after checks against adapter state, the observed call list
 * and device properties from the property manager. Buttons and list items arrive in
 * onFeatureObject as AppEvent objects and are told apart by exact class, then by button or feature
 * type. A refused request shows a phrase through the status sink and stops there.
 */
package cip.sipcc;

import cip.app.AppEvent;
import cip.callagent.AbbrDialItem;
import cip.callagent.CallAgentControl;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallState;
import cip.callagent.DialParams;
import cip.callagent.FeatureButton;
import cip.callagent.HomeCallHandle;
import cip.callagent.LineButton;
import cip.callagent.MessagesItem;
import cip.callagent.SingleButtonBargeProperty;
import cip.callagent.SpeedDialItem;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.system.SystemManager;

final class CallAgentListener implements CallAgentControl {
    /**
     * Owning adapter. Its flags, call list, handlers and status sink are read on each request but
     * never replaced here.
     */
    final SipCcAdapter adapter;

    CallAgentListener(SipCcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void sendDigit(CallHandle callHandle, char c) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "dial():single digit case  call=" + callHandle + " key=" + c);
        }

        // The key press reaches the native stack before the UI is told a digit was dialed (the
        // call screen shows it, as it does a digit of a dial string).
        NativeCC.ccKeypress(callHandle.getCallId(), callHandle.getLineId(), c);
        this.adapter.callControlStatusSink.keyPressed(callHandle, c);
        JPlatUi.dialedDigit(callHandle);
    }

    @Override
    public void dialNumber(String dialString, DialParams callInfo) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "dial(): onhook case dialstr=" + dialString);
        }

        // An empty string is dropped without feedback, so only non-empty strings reach the dialer.
        if (dialString.length() > 0) {
            SipDialer.getInstance().startDialing(dialString, callInfo, this.adapter.callControlStatusSink);
        }

    }

    @Override
    public void dialNumberForCall(String dialString, DialParams callInfo, CallHandle callHandle, CallState callState) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "dial(): onhook case dialstr=" + dialString + " callid=" + callHandle.getCallId());
        }

        // Unlike dialNumber, this makes no empty-string check before handing the string, the
        // existing call and its state to the dialer.
        SipDialer.getInstance().startDialingCall(dialString, callInfo, callState, callHandle, this.adapter.callControlStatusSink);
    }

    @Override
    public void dialWithDefaults(String dialString, DialParams callInfo) {
        // Delegates unchanged, so it keeps dialNumber's empty-string check.
        this.dialNumber(dialString, callInfo);
    }

    @Override
    public void dialWithCallInfo(String dialString, DialParams callInfo, CallHandle callHandle, CallState callState) {
        // Delegates unchanged to dialNumberForCall.
        this.dialNumberForCall(dialString, callInfo, callHandle, callState);
    }

    @Override
    public void sendStringEvent(String macroId, int macroIdLen, int fep) {
        // The three values go straight to the dialer without being checked.
        SipDialer.getInstance().setExternalAppInfo(macroId, macroIdLen, fep);
    }

    @Override
    public int getStatus() {
        // The value reported as status is the dialer's audible-feedback value.
        return SipDialer.getInstance().getAudibleFeedback();
    }

    @Override
    public void setMode(int dormant) {
        // The given value is stored as the dialer's audible-feedback info.
        SipDialer.getInstance().setAudibleFeedbackInfo(dormant);
    }

    @Override
    public void resetMode(int resetmode) {
        // The given value becomes the dialer's dial mode.
        SipDialer.getInstance().setDialMode(resetmode);
    }

    /**
     * Picks the call an off-hook should answer, or returns null when do-not-disturb is on with
     * rejection. Example: with ringing call A, reverting call R and revert priority 1, it returns
     * R; with priority 0 it returns A. With no ringing call it returns R whatever the priority,
     * and with neither call it returns null.
     */
    private CallHandle selectCall(CallHandle expecteRingInCall, CallHandle expecteRevertingCall) {
        if (this.adapter.dndState && this.adapter.isDndReject) {
            return null;
        } else {
            CallHandle selected = expecteRingInCall;
            int revertPriority = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.revertpriority")).getValue();

            // a reverting call wins when nothing rings, or when the revert priority setting prefers it
            if (expecteRingInCall == null && expecteRevertingCall != null || expecteRevertingCall != null && expecteRingInCall != null && revertPriority == 1) {
                selected = expecteRevertingCall;
            }

            return selected;
        }
    }

    /**
     * OFFHOOK and ONHOOK are handled by kind. Every other feature carries its soft-key event
     * number as its data and passes a chain of refusals before NativeCC.ccSkEvent is sent.
     */
    @Override
    public void onFeatureInvoked(CallHandle callHandle, CallFeature feature) {
        if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "featureInvoked():Case2  call=" + callHandle + " featureVal=" + feature);
        }

        // A NONE handle is only noted and traced here; processing goes on with the same handle.
        if (callHandle.equals(CallHandle.NONE)) {
            this.adapter.mgmtHandler.noteFeatureWithoutCall();
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(this.getClass().getName(), " ", "featureInvoked(): no specific handle");
            }
        }

        if (feature == CallFeature.OFFHOOK) {
            CallHandle offhookCall = callHandle;

            // Out of service, off-hook is dropped entirely.
            if (this.adapter.mgmtHandler.isInService()) {
                BooleanProperty primeLineProperty = (BooleanProperty) this.adapter.propertyManager.getProperty("device.settings.config.sipprofile.alwaysuseprimeline");
                if (primeLineProperty != null && primeLineProperty.getValue()) {
                    if (offhookCall.getLineId() != 1 || !ObservedCallList.isOKtoApplyOffhook(callHandle)) {
                        offhookCall = this.selectCall(ObservedCallList.getRingInCallonPrimeLine(), ObservedCallList.getRevertingCallonPrimeLine());
                    }
                } else if (!ObservedCallList.isOKtoApplyOffhook(callHandle)) {
                    offhookCall = this.selectCall(ObservedCallList.getRingInCall(), ObservedCallList.getRevertingCall());
                }

                if (offhookCall == null) {
                    offhookCall = new HomeCallHandle(1);
                }

                NativeCC.ccOffhook(offhookCall.getCallId(), offhookCall.getLineId());
            }
        } else if (feature == CallFeature.ONHOOK) {
            // On-hook with a NONE handle ends all active calls instead of one.
            if (!callHandle.equals(CallHandle.NONE)) {
                NativeCC.ccOnhook(callHandle.getCallId(), callHandle.getLineId());
            } else {
                ObservedCallList.endAllActiveCalls(false);
            }
        } else {
            // The cast expects the feature's data to be an Integer; the soft-key event number it
            // yields drives every check below.
            int softkeyEvent = ((Integer) feature.getData()).intValue();
            // Event 9 is the one event let through while out of service.
            if (this.adapter.mgmtHandler.isInService() || softkeyEvent == 9) {
                if (feature == CallFeature.TRANSFER) {
                    IntegerProperty rolloverProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.rollover");
                    // Transfer is refused when rollover is 0 and JPlatUi.getMncReached reports the
                    // call's line, unless this call is already the transfer consult call.
                    if (callHandle != ObservedCallList.getTrsfConsultCall() && rolloverProperty.getValue() == 0 && JPlatUi.getMncReached(callHandle.getLineId())) {
                        this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(1094), 10, 5);
                        return;
                    }

                    // Transfer from the conference consult call or from an intercom call is
                    // refused.
                    if (callHandle == ObservedCallList.getConfConsultCall() || this.adapter.isIntercomCall(callHandle)) {
                        this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(341), 3, 4);
                        return;
                    }
                }

                // Conference on an intercom call gets the same refusal. Any other event that fails
                // checkAllowedEvents ends without a message.
                if (feature == CallFeature.CONFERENCE && this.adapter.isIntercomCall(callHandle)) {
                    this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(341), 3, 4);
                } else {
                    if (!this.adapter.checkAllowedEvents(softkeyEvent)) {
                        return;
                    }

                    // Event 9 with no call skips the chaperone check and is sent against the
                    // active call.
                    if (softkeyEvent != 9 || callHandle != CallHandle.NONE) {
                        if (!this.adapter.isChaperoneAllowedSoftkeys(softkeyEvent, callHandle)) {
                            return;
                        }

                        // Event 74 needs a known call that is not already recording. Phrase 1153
                        // is shown when isPhoneInvokedRecording is true, phrase 1154 otherwise.
                        if (softkeyEvent == 74) {
                            ObservedCall call = this.adapter.callList.get(callHandle);
                            if (null == call) {
                                this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(341), 3, 4);
                                return;
                            }

                            if (call.isRecording()) {
                                if (call.isPhoneInvokedRecording()) {
                                    this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(1153), 3, 4);
                                } else {
                                    this.adapter.callControlStatusSink.showStatus(Phrases.getPhrase(1154), 3, 4);
                                }

                                return;
                            }

                            // Marks the key press and resets the record line count before the
                            // event goes to the stack.
                            call.setRecordKeyPressed(true);
                            call.setRecordLineCount(0);
                        }

                        // The feature's toString() is sent as the event name along with its
                        // number.
                        NativeCC.ccSkEvent(callHandle.getCallId(), callHandle.getLineId(), feature.toString(), softkeyEvent);
                    } else {
                        // With no active call the event is dropped without a message.
                        CallHandle activeCall = ObservedCallList.getActiveCall();
                        if (activeCall != null) {
                            NativeCC.ccSkEvent(activeCall.getCallId(), activeCall.getLineId(), feature.toString(), softkeyEvent);
                        }
                    }

                }
            }
        }
    }

    /**
     * Out of service, every item is ignored. Types are matched by exact class, so a subclass of
     * these types matches no branch and does nothing.
     */
    @Override
    public void onFeatureObject(AppEvent speeddial, int sessionState) {
        if (this.adapter.mgmtHandler.isInService()) {
            if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "featureInvoked():Case3 feature=" + speeddial + " reason=" + sessionState);
            }

            if (speeddial.getClass() == SpeedDialItem.class) {
                SpeedDialItem speedDialItem = (SpeedDialItem) speeddial;
                this.adapter.handleSpeedDialFeature(speedDialItem.getFeatureId(), false);
            } else {
                String speedDialNbr;
                if (speeddial.getClass() == MessagesItem.class) {
                    this.adapter.handleMessagesFeature(speeddial);
                } else if (speeddial.getClass() == AbbrDialItem.class) {
                    // Abbreviated dial goes as a feature event on the item's line, with 0 in the
                    // second argument.
                    NativeCC.ccFeatureEvent(((AbbrDialItem) speeddial).getLineId(), 0, "ABBRDIAL", 3);
                } else if (speeddial.getClass() == LineButton.class) {
                    LineButton lineButton = (LineButton) speeddial;
                    // Type 2 buttons go to intercom handling. Type 1 either barges into a remote
                    // in-use non-private call on the line or resumes or joins a held call there.
                    // Any other type does nothing.
                    if (lineButton.getButtonType() == 2) {
                        this.adapter.handleIntercomFeature(lineButton);
                    } else if (lineButton.getButtonType() == 1) {
                        CallHandle inUseCall = ObservedCallList.getRemInUseNonPrivateCall(lineButton.getLineId());
                        if (inUseCall != null) {
                            // Barge setting 1 sends BARGE, 2 sends CBARGE, and any other value
                            // sends nothing.
                            int bargeMode = ((SingleButtonBargeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sbb")).getValue();
                            if (bargeMode == 1) {
                                NativeCC.ccSkEvent(inUseCall.getCallId(), inUseCall.getLineId(), "BARGE", 21);
                            } else if (bargeMode == 2) {
                                NativeCC.ccSkEvent(inUseCall.getCallId(), inUseCall.getLineId(), "CBARGE", 32);
                            }
                        } else {
                            CallHandle heldCall = ObservedCallList.getHeldCallOnALine(lineButton.getLineId());
                            if (heldCall != null) {
                                // When join-across-lines is 1 and the stack reports a pending
                                // join, the held call is joined; in every other case it is
                                // resumed.
                                boolean joinAcrossLines = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.joinacrosslines")).getValue() == 1;
                                if (joinAcrossLines) {
                                    if (NativeCC.getJoinPending()) {
                                        NativeCC.ccSkEvent(heldCall.getCallId(), lineButton.getLineId(), "JOIN", 15);
                                    } else {
                                        NativeCC.ccSkEvent(heldCall.getCallId(), lineButton.getLineId(), "RESUME", 10);
                                    }
                                } else {
                                    NativeCC.ccSkEvent(heldCall.getCallId(), lineButton.getLineId(), "RESUME", 10);
                                }
                            }
                        }
                    }
                } else if (speeddial.getClass() == FeatureButton.class) {
                    FeatureButton featureButton = (FeatureButton) speeddial;
                    if (featureButton.getFeatureType() == FeatureButton.BLF_SPEED_DIAL.intValue()) {
                        Object featureData = null;
                        int lineIndex = featureButton.getLineId();
                        // BLF speed dial uses the number stored for the button's line and passes
                        // whether that line's BLF state is alerting.
                        speedDialNbr = SipLineProperty.getInstance(lineIndex).speedDialNumber;
                        this.adapter.handleSpeedDialFeature(speedDialNbr, SipCcAdapter.subscriptionHandler.isAlertingBLFState(lineIndex));
                    } else if (featureButton.getFeatureType() == FeatureButton.PRIVACY.intValue()) {
                        String privacyEvent;
                        // The event asks for the other state: ON sends PRIVACY_OFF and anything
                        // else sends PRIVACY_ON.
                        if (featureButton.getState() == FeatureButton.STATE_ON.getCode()) {
                            privacyEvent = "PRIVACY_OFF";
                        } else {
                            privacyEvent = "PRIVACY_ON";
                        }

                        NativeCC.ccFeatureEvent(featureButton.getLineId(), 0, privacyEvent, 2);
                    } else if (featureButton.getFeatureType() == FeatureButton.DND.intValue()) {
                        // DND is not tied to a call or a line, so both ids are 0.
                        NativeCC.ccSkEvent(0, 0, "DND", 69);
                    } else if (featureButton.getFeatureType() == FeatureButton.ASSISTED_DPARK.intValue()) {
                        // ASSISTED_DPARK and PLK buttons both look up the feature id stored for
                        // the button's line.
                        int lineIndex = featureButton.getLineId();
                        int featureId = SipLineProperty.getInstance(lineIndex).featureID;
                        this.adapter.handleAssistedDparkFeature(featureId, lineIndex);
                    } else if (featureButton.getFeatureType() == FeatureButton.PLK_FEATURE.intValue() || featureButton.getFeatureType() == FeatureButton.PLK_SERVICE.intValue()) {
                        int featureId = SipLineProperty.getInstance(featureButton.getLineId()).featureID;
                        this.adapter.handlePLKFeature(featureId);
                    }
                }

            }
        }
    }
}

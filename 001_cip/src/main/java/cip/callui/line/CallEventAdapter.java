/*
 * Receives per-call events from a call agent and applies them to that call's display model, which
 * it finds through the LineModel. Status and features always go into the call's own display. They
 * are copied to the page only while the page is in front and the call is the selected one. The
 * dial events keep the line's shared dialBuffer and write it into the call's text; a dial start
 * also resets the buffer and hands the keypad to the call agent, and a dial stop takes it back.
 * Selection changes either highlight at once or store the key in highlightedKey, which the line's
 * idle timer applies later.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallAgentView;
import cip.callagent.CallInfo;
import cip.callagent.CallListener;
import callui.CallItemDisplay;
import callui.CallUiLog;
import callui.CallUiModel;
import cip.logger.LogLevel;
import cip.system.SystemManager;

/**
 * LineEventListener.onCallCreated creates one adapter per call, wrapped in a queue endpoint that
 * is added as a listener on that call's agent.
 */
final class CallEventAdapter implements CallListener {
    final LineModel lineModel;

    CallEventAdapter(LineModel source) {
        lineModel = source;
    }

    @Override
    public final void onStatusChanged(CallInfo call, String text) {
        CallUiModel callView = lineModel.getCallViewFor(call);
        if (callView != null) {
            // The text is stored even while the page is hidden, so setupView can show it when the
            // page comes back to front.
            callView.setStatusText(text);

            if (!lineModel.visible) {
                return;
            }
            // Only the selected call drives the page's status line; the other calls keep their
            // status in their own display.
            if (lineModel.isHighlighted(call)) {
                lineModel.setStatus(lineModel.createStatus(text));
            }
        }
    }

    @Override
    public final void onFeaturesChanged(CallInfo call, AppEvent[] features) {
        CallUiModel callView = lineModel.getCallViewFor(call);
        if (callView != null) {
            // Stored the same way as the status text, so setupView can restore the soft keys
            // later.
            callView.setFeatures(features);

            if (!lineModel.visible) {
                return;
            }
            if (lineModel.isHighlighted(call)) {
                lineModel.setDynamicFeatures(features);
            }
        }
    }

    @Override
    public final void onDialStarted(CallInfo call) {
        CallUiModel callView = lineModel.getCallViewFor(call);

        // While a keypad listener is registered, a line whose lineType is 2 ignores the dial
        // start, and its buffer and text are left as they are.
        if (OverViewContainer.hasKeyPadListener() &&
            lineModel.lineType == 2) {
            return;
        }

        // start call interaction
        lineModel.dialBuffer.setLength(0);
        callView.setText("", false);
        // a page behind (its line listened to again) leaves the keypad to the page in front
        if (lineModel.visible) {
            OverViewContainer.registerKeyPadListener(callView.getCallAgent());
        }
        // Called whether or not the page is visible; only the keypad registration above depends on
        // visibility.
        OverViewContainer.enablePlusDialMode();
        lineModel.startKeyEvents();
    }

    @Override
    public final void onDialStopped(CallInfo call) {
        CallUiModel callView = lineModel.getCallViewFor(call);
        OverViewContainer.unregisterKeyPadListener(callView.getCallAgent());
        OverViewContainer.disablePlusDialMode();
    }

    @Override
    public final void onDigitAdded(CallInfo call, char text) {
        // The whole buffer is rewritten into the call's text each time, so a buffer of "12" plus
        // '3' shows "123".
        lineModel.dialBuffer.append(text);
        CallUiModel callView = lineModel.getCallViewFor(call);
        callView.setText(lineModel.dialBuffer.toString(), true);
    }

    @Override
    public final void onDigitsAdded(CallInfo call, String text) {
        lineModel.dialBuffer.append(text);
        CallUiModel callView = lineModel.getCallViewFor(call);
        callView.setText(lineModel.dialBuffer.toString(), true);
    }

    @Override
    public final void onDigitRemoved(CallInfo call) {
        // In dial input mode the last buffered digit is dropped, and an empty buffer is left
        // alone. Otherwise the selected call's display deletes a character itself.
        if (lineModel.isDialInputMode()) {
            if (lineModel.dialBuffer.length() > 0) {
                lineModel.dialBuffer.setLength(lineModel.dialBuffer.length() - 1);

                CallUiModel callView = lineModel.getCallViewFor(call);
                callView.setText(lineModel.dialBuffer.toString(), true);

                if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
                    String msg = "<== Call Model: " + lineModel.getName() +
                                 " removeDialCharacter " +
                                 lineModel.dialBuffer.toString();
                    if (CallUiLog.isLoggable(msg)) {
                        CallUiLog.loggerFactory.debug(getClass().getName(), "?", msg);
                    }
                }
            }
        } else {
            // Uses the selected call's display, not the call that the event names.
            CallItemDisplay callComp = lineModel.getCallById(lineModel.getSelectedKey());
            callComp.deleteChar();
        }
    }

    @Override
    public final void onCallViewChanged(CallInfo call, AppEvent callview) {
        CallUiModel callView = lineModel.getCallViewFor(call);
        // Label, state and data are copied, then changed() redraws the display before the subclass
        // hook onCallUpdated runs.
        callView.setLabel(callview.getLabel());
        callView.setState(callview.getState());
        callView.setData(callview);
        callView.changed();
        lineModel.onCallUpdated(call, (CallAgentView) callview);
    }

    @Override
    public final void onSelectionChanged(CallInfo call, boolean enable) {
        String key = LineModel.callKey(call.id);
        if (enable) {
            // Only a primary line brings the application to the front when one of its calls is
            // selected.
            if (lineModel.isPrimary) {
                lineModel.getApplicationProxy().raise();
            }

            if (lineModel.visible) {
                lineModel.notifyHighliteThisToView(key);
                lineModel.scheduleTimeout();
            }
            lineModel.highlightedKey = key;
        } else if (lineModel.visible) {
            // A deselect within 10 s of the last user activity, with no list refresh pending,
            // keeps the key and reschedules the idle timer. For example, activity 4 s ago lets the
            // timer fire in about 6 s.
            if (System.currentTimeMillis() - SystemManager.getApplicationManager().getLastUserActivityTime() < (10000L) &&
                (!lineModel.pendingListRefresh)) {
                lineModel.scheduleTimeout();
                lineModel.highlightedKey = key;
            } else {
                // Once the user is idle or a refresh is pending, the timer is cancelled, the view
                // is highlighted now, and no key is held back.
                if (lineModel.redialTimer != null) {
                    lineModel.redialTimer.cancel();
                }
                lineModel.notifyHighliteThisToView(key);
                lineModel.highlightedKey = "";
            }
        } else {
            // A hidden page only stores the key, and applyPendingSelection highlights it when the
            // line activates.
            lineModel.highlightedKey = key;
        }
    }
} //-End CallEventAdapter

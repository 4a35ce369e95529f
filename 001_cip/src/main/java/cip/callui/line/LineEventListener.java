/*
 * Receives line-level events from the line agent and keeps LineModel's call state in step. That
 * state is the current call id and timestamp, the callsByKey map from call key to display, the
 * shown callList and the held-back highlight. onCallCreated builds each call's display and its own
 * CallEventAdapter endpoint, and onCallUpdated lists the display. onCallCleared unlists it and
 * marks a refresh pending, and onCallListChanged rebuilds the list from the ids when a refresh is
 * pending or the user is idle. Call activity and alerts are reported to the parent model as
 * numbered events.
 */
package cip.callui.line;

import cip.app.AppEvent;
import cip.callagent.CallAgent;
import cip.callagent.CallInfo;
import cip.callagent.CallItem;
import cip.callagent.CallList;
import cip.callagent.CallListener;
import cip.callagent.CallListenerSink;
import cip.callagent.CallListenerProxy;
import cip.callagent.LineListener;
import cip.callagent.LineProperty;
import callui.CallItemDisplay;
import callui.CallUiComponentFactory;
import callui.CallUiLog;
import callui.CallUiModel;
import cip.cfg.AlertConfig;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.system.SystemManager;

final class LineEventListener implements LineListener {
    final LineModel lineModel;

    LineEventListener(LineModel lineModel) {
        this.lineModel = lineModel;
    }

    @Override
    public final void onCallActivity(boolean selected, int callId, long timestamp) {
        // Stored before the parent is notified, so the parent can read them through getCallNumber
        // and getCallTimestamp.
        lineModel.currentCallId = callId;
        lineModel.callTimestamp = timestamp;
        // Only a selected call on a primary line sends the first event id; every other case sends
        // the second.
        if (selected && lineModel.isPrimary) {
            lineModel.notifyParentModel(3145731, this, lineModel.getName());
        } else {
            lineModel.notifyParentModel(3145730, this, lineModel.getName());
        }
    }

    @Override
    public final void onCallActivityEnded() {
        lineModel.currentCallId = -1;
        lineModel.callTimestamp = -1;
        lineModel.notifyParentModel(3145732, this, lineModel.getName());
    }

    @Override
    public final void onAlert(int callId, long timestamp) {
        // Alerts are ignored when the alert mode is 0. While the line is visible and in the
        // foreground, it stays in front with the alerting call highlighted in its list; otherwise
        // the call is highlighted there (in place of a highlight held back for another call), the
        // line is chosen and the call screen comes to the front (over an application too).
        if (AlertConfig.getMode() == 0) {
            return;
        }

        if (lineModel.visible &&
            lineModel.getApplicationProxy().isForeground()) {
            lineModel.notifyHighliteThisToView(LineModel.callKey(callId));
        } else {
            lineModel.notifyHighliteThisToView(LineModel.callKey(callId));
            lineModel.highlightedKey = "";
            lineModel.currentCallId = callId;
            lineModel.callTimestamp = timestamp;
            lineModel.notifyParentModel(3145731, this, lineModel.getName());
            lineModel.getApplicationProxy().raise();
        }
    }

    @Override
    public final void onCallListChanged(CallList list, boolean notify) {
        if (!list.equals(lineModel.callIds)) {
            // Only the ids are stored here; refreshCallList turns them into displays through
            // callsByKey.
            lineModel.callIds = list.ids;

            // A refresh held back since onCallCleared runs at once, whatever the user's activity.
            if (lineModel.pendingListRefresh) {
                lineModel.pendingListRefresh = false;
                lineModel.refreshCallList();
            }

            // With no idle timer pending and more than 10 s since the last user activity, the list
            // is rebuilt as well. Otherwise the new ids wait for a later refreshCallList, such as
            // the one in applyPendingSelection when the timer fires.
            if (lineModel.redialTimer == null && System.currentTimeMillis() -
                SystemManager.getApplicationManager().getLastUserActivityTime() > 10000L) {
                lineModel.refreshCallList();
            }
        }
    }

    @Override
    public final void onLineChanged(AppEvent lineview) {
        // the title follows the line (a line without a label is called by its name or number)
        lineModel.setLabel(LineModel.titleOf((CallItem) lineview));
        // The line's own feature follows the line's state and data, then redraws.
        lineModel.getFeature().setState(lineview.getState());
        lineModel.getFeature().setData(lineview);
        lineModel.getFeature().changed();
        lineModel.onLineConfigured((CallItem) lineview);
    }

    @Override
    public final void onCallCreated(CallInfo cfg,
                                      CallAgent source) {
        String key = LineModel.callKey(cfg.id);
        // Each call gets its own adapter behind a queue endpoint; the endpoint is added to the
        // call's agent and also handed to the CallUiModel.
        CallListenerProxy listener = (CallListenerProxy) lineModel.getApplicationProxy().getQueueManager().createEndpoint(
            new CallListenerSink(new CallEventAdapter(lineModel)), CallListener.INTEREST);

        source.addListener(listener);

        CallUiModel call = new CallUiModel(key, source, listener,
                                                  cfg.getApplicationId(), cfg.getType());

        CallItemDisplay callComp = new CallItemDisplay(key,
            CallUiComponentFactory.INSTANCE, call);

        callComp.setColorIndex(cfg.getColorIndex());
        // Events from the call's display go to the line's parent model.
        callComp.setListener(lineModel.parentModel);
        // Stored under the display's component name; the lookups elsewhere use callKey of the call
        // id.
        lineModel.callsByKey.put(callComp.getComponentName(), callComp);

        try {
            // The line's flags are copied once here, and later changes reach existing calls
            // through LinePropertyListener. If the property is missing, the flags are not set and
            // the error is only logged at debug level.
            LineProperty line = (LineProperty)
                                SystemManager.getPropertyManager().getProperty(
                                    LineProperty.keyFor(lineModel.lineId));
            call.setFlags(line.isEnabled(),
                          line.isMonitored(),
                          line.isLocked(),
                          line.isRecording());
        } catch (PropertyException ex) {
            if (CallUiLog.isLevelEnabled(LogLevel.DEBUG)) {
                CallUiLog.loggerFactory.debug(this.getClass().getName(),
                                          "?",
                                          ex.getMessage());
            }
        }
    }

    @Override
    public final void onCallRemoved(CallInfo cfg) {
        // Unknown calls are ignored; removeCall detaches the call's listener endpoint and stops
        // its display.
        CallItemDisplay call = lineModel.getCall(cfg);
        if (call != null) {
            lineModel.callsByKey.remove(call);
            lineModel.callList.remove(call);

            lineModel.removeCall(LineModel.callKey(cfg.id));
        }
    }

    @Override
    public final void onCallUpdated(CallInfo cfg) {
        // The line stops being primary when the call belongs to the active application, has type 1
        // and has a non-empty application id. Any other update makes it primary again, which
        // affects raising and the activity event id.
        if (SystemManager.getApplicationManager().getActiveApplicationId().equals(
                cfg.getApplicationId())
                && cfg.getType() == 1
                &&
                !cfg.getApplicationId().equals("")
                ) {
            lineModel.isPrimary = false;
        }
        else {
            lineModel.isPrimary = true;
        }

        // The call's display is appended once, and its signal level is set to the resulting list
        // size.
        Object shown = lineModel.callsByKey.get(LineModel.callKey(cfg.id.intValue()));
        // The contains check keeps a display from being listed twice. For example, with two calls
        // listed, a third call is appended and gets signal level 3.
        if (!lineModel.callList.contains(shown)) {
            lineModel.callList.add(shown);
        }

        CallItemDisplay calld = lineModel.getCall(cfg);
        if (calld != null) {
            calld.setSignalLevel(lineModel.callList.size());
            // Every call of the line gets the line's lineType as its status code.
            calld.setStatusCode(lineModel.lineType);
            calld.setColorIndex(cfg.getColorIndex());
        }

        // The whole list is handed to the view on each update.
        lineModel.setList(lineModel.callList);
    }

    @Override
    public final void onCallCleared(CallInfo cfg) {
        Object call = lineModel.callsByKey.get(LineModel.callKey(cfg.id));
        if (call != null) {
            ((CallItemDisplay) call).clearRecord();
            lineModel.callList.remove(call);
            lineModel.setList(lineModel.callList);
            lineModel.pendingListRefresh = true;
        }
    }

}

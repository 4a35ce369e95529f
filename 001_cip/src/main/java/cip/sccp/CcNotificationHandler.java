/*
 * Turns call-control notifications into updates on the phone's button template, line and feature
 * display, subscription states and system clock. onTemplate merges each received chunk into the
 * buttons array, logs it to the EMCC log when needed, and sets the starting lamp state for each
 * button. The other handlers use findButtonIndex to locate a button by instance and type, then
 * push text or state to ccApi.display. That means onTemplate must already have covered a button
 * before any notification about it can show. setAppButtons fills appButtons, and applyTemplateRows
 * then reads it, so setAppButtons must run first.
 */
package cip.sccp;

import cip.app.AppEvent;
import cip.app.NamedState;
import cip.callagent.CallAgentType;
import cip.callagent.CallFlagSet;
import cip.callagent.CallStateConstants;
import cip.callagent.DynamicObject;
import cip.callagent.ForwardType;
import cip.cfg.ModelRestrictions;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.subscription.BlfStates;
import cip.subscription.SubscriptionOwner;
import cip.subscription.TransactionId;
import cip.service.HttpUrl;
import cip.system.SystemManager;

final class CcNotificationHandler implements CcListener {
    /**
     * The merged button template, indexed by button position; grown and filled chunk by chunk in
     * onTemplate and searched by findButtonIndex and countAvailableLines.
     */
    private ButtonSpec[] buttons;
    /**
     * App button events keyed by zero-based position; filled by setAppButtons and read through the
     * one-based indexes in applyTemplateRows.
     */
    private AppEvent[] appButtons;

    final CcApi ccApi;

    CcNotificationHandler(CcApi ccApi) {
        this.ccApi = ccApi;
        // Both arrays start empty rather than null, so lookups and length checks work before the
        // first template or app button chunk arrives.
        buttons = new ButtonSpec[0];
        appButtons = new AppEvent[0];
    }

    @Override
    public void onButtonEvent(int transactionId, int buttonEvent, int buttonType, int buttonStatus) {
        try {
            // Status 0 marks the subscription state unknown, 3 marks it pending, and 1, 2, 4, 5
            // and 6 remove it. Any other status is ignored. An IllegalArgumentException from the
            // subscription store is logged as a warning and not rethrown.
            switch (buttonStatus) {
                case 0:
                    ccApi.subscriptions.setState(SubscriptionOwner.INSTANCE, new TransactionId(transactionId), BlfStates.UNKNOWN);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    ccApi.subscriptions.remove(SubscriptionOwner.INSTANCE, new TransactionId(transactionId));
                    break;
                case 3:
                    ccApi.subscriptions.setPending(SubscriptionOwner.INSTANCE, new TransactionId(transactionId));
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException ex) {
            if (DebugLog.isEnabled(LogLevel.WARN)) {
                DebugLog.logger.warn(getClass().getName(), "?", ex.getMessage() + ex.toString());
            }
        }
    }

    @Override
    public void onBlfNotification(int transactionId, int labelType, int status, String label) {
        if (DebugLog.isEnabled(LogLevel.INFO)) {
            DebugLog.logger.info(getClass().getName(), "?", "blfNotification() " +
                    "transactionId=" + transactionId + " featureId=" + labelType + " status=" + status +
                    " text=" + label);
        }
        // Status 0 to 3 maps to UNKNOWN, IDLE, BUSY and DND, and is stored against the transaction
        // id. Subscription errors are caught and logged as in onButtonEvent.
        try {
            NamedState state;
            switch (status) {
                case 0:
                    state = BlfStates.UNKNOWN;
                    break;
                case 1:
                    state = BlfStates.IDLE;
                    break;
                case 2:
                    state = BlfStates.BUSY;
                    break;
                case 3:
                    state = BlfStates.DND;
                    break;
                default:
                    if (DebugLog.isEnabled(LogLevel.WARN)) {
                        DebugLog.logger.warn(getClass().getName(), "?", "Unknown status from the BLF/SNF: " + status);
                    }
                    // An unmapped status leaves the stored subscription state unchanged.
                    return;
            }
            ccApi.subscriptions.setState(SubscriptionOwner.INSTANCE, new TransactionId(transactionId), state);
        } catch (IllegalArgumentException ex) {
            if (DebugLog.isEnabled(LogLevel.WARN)) {
                DebugLog.logger.warn(getClass().getName(), "?", ex.getMessage() + ex.toString());
            }
        }
    }

    @Override
    public void onUnused(String s, int i, int j, int k, String s1, String s2) {
    }

    /**
     * Counts buttons of type 9 or type 23 among the first lastLineIndex positions. For a template
     * of types [9, 23, 2, 9] and lastLineIndex 3, the result is 2.
     */
    public int countAvailableLines(int lastLineIndex) {
        if (DebugLog.isEnabled(LogLevel.INFO))
            DebugLog.logger.info(getClass().getName(), "?", "available lines, last line = " + lastLineIndex + "        ");
        int count = 0;
        for (int i = 0; i < lastLineIndex; i++) {
            // Stops at the end of the template when lastLineIndex is larger than it, so buttons[i]
            // is never read out of range.
            if ((i == buttons.length))
                break;
            if (buttons[i].type == 9 || buttons[i].type == 23)
                count++;
        }
        return count;
    }

    @Override
    public void setAppButtons(int start, int len, AppEvent[] buttons) {
        // Rejects negative values, and any start at which start + buttons.length would overflow an
        // int before it is used as a size.
        if (start < 0 || len < 0 || start > Integer.MAX_VALUE - buttons.length) {
            if (DebugLog.isEnabled(LogLevel.WARN)) {
                DebugLog.logger.warn(getClass().getName(), "?", "Invalid app button range: start=" + start + " len=" + len);
            }
            return;
        }
        // The array grows to whichever is larger, the announced total or the end of this chunk.
        // With an empty array, start 4, three events and len 10, it grows to 10 and the events
        // land at positions 4 to 6. Positions not yet filled stay null.
        int required = Math.max(len, start + buttons.length);
        if (appButtons.length < required) {
            AppEvent[] newAppButtons = new AppEvent[required];
            if (appButtons.length > 0) {
                System.arraycopy(appButtons, 0, newAppButtons, 0, appButtons.length);
            }
            appButtons = newAppButtons;
        }
        // The incoming chunk overwrites whatever was stored at those positions; len only affects
        // how large the array is.
        System.arraycopy(buttons, 0, appButtons, start, buttons.length);
    }

    @Override
    public void applyTemplateRows(int row, int numRows, KeyEntry[] entries) {
        // Each entry becomes one template row. Its buttonIndexes pick app events from appButtons,
        // and its helpIndexes are paired with them by position.
        for (int i = 0; i < entries.length; i++) {
            byte[] buttonIdx = entries[i].buttonIndexes;
            short[] helpIdxs = entries[i].helpIndexes;

            AppEvent[] buttons = new AppEvent[buttonIdx.length];
            for (int j = 0; j < buttonIdx.length; j++) {
                AppEvent event = null;
                // Button indexes are one-based, so 0 or any value past the stored events gives a
                // null slot in the row instead of an exception.
                int idx = buttonIdx[j] - 1;
                if (idx >= 0 && idx < appButtons.length && appButtons[idx] != null) {
                    event = appButtons[idx];
                    // The event stored in appButtons itself is passed to setHelpIndex. When an
                    // entry has fewer help indexes than buttons, the remaining buttons keep their
                    // current help index.
                    if (j < helpIdxs.length) {
                        event.setHelpIndex(helpIdxs[j]);
                    }
                }
                buttons[j] = event;
            }

            // Rows are numbered from the given row upward, one per entry.
            ButtonTemplateRegistry.getInstance().setAppButtons(row + i, numRows, buttons);
        }
    }

    @Override
    public void onTemplate(int startButton, int numButtons, ButtonSpec[] buttons) {
        // The parameter buttons shadows the field, so this.buttons is the stored template. The
        // range check keeps startButton + buttons.length from overflowing.
        if (startButton < 0 || numButtons < 0 || startButton > Integer.MAX_VALUE - buttons.length) {
            if (DebugLog.isEnabled(LogLevel.WARN)) {
                DebugLog.logger.warn(getClass().getName(), "?", "Invalid template range: start=" + startButton + " num=" + numButtons);
            }
            return;
        }
        // Grows the template as in setAppButtons. This copy runs before the lamp loop below, so
        // onSoftkeyState can find the new buttons through findButtonIndex.
        int required = Math.max(numButtons, startButton + buttons.length);
        if (this.buttons.length < required) {
            ButtonSpec[] newButtons = new ButtonSpec[required];
            System.arraycopy(this.buttons, 0, newButtons, 0, this.buttons.length);
            this.buttons = newButtons;
        }
        System.arraycopy(buttons, 0, this.buttons, startButton, buttons.length);

        BooleanProperty emccMode = (BooleanProperty) ccApi.properties.getProperty("device.settings.config.emccmode");
        // The EMCC log records templates only when ccApi.lines exists, no lines are registered,
        // and the emccmode property is false.
        if ((ccApi.lines != null) && (ccApi.lines.count() == 0) && !emccMode.getValue()) {
            // A chunk starting at position 0 opens a new log template. The chunk that reaches
            // numButtons commits it. With 12 buttons sent in chunks of 6, the chunk at start 0
            // begins the template and the chunk at start 6 reaches 12 and commits it.
            if (startButton == 0) {
                ccApi.emccLog.beginTemplate();
            }
            ccApi.emccLog.addTemplateRows(startButton, buttons.length, numButtons, buttons);
            if (startButton + buttons.length >= numButtons) {
                ccApi.emccLog.commit();
            }
        }

        ccApi.markTime(System.currentTimeMillis());

        // Only the buttons in this chunk get their initial state here; buttons set by earlier
        // chunks are left alone.
        for (int i = 0; i < buttons.length; i++) {
            boolean cannotDisable = false;
            switch (buttons[i].type) {
                case 0:
                case 255:
                    break;
                case 1:
                    // Where ModelRestrictions blocks a button type, no state is set for that
                    // button and an error is logged after the switch.
                    if (ModelRestrictions.blocksButtonType1()) {
                        cannotDisable = true;
                    } else {
                        ccApi.buttonStates.setState(buttons[i].instance, 0);
                    }
                    break;
                case 2:
                    ccApi.buttonStates.setFlashing(buttons[i].instance);
                    break;
                case 3:
                    if (ModelRestrictions.blocksButtonType3()) {
                        cannotDisable = true;
                    } else {
                        ccApi.buttonStates.setState(buttons[i].instance, 0);
                    }
                    break;
                case 4:
                    if (ModelRestrictions.blocksButtonType4()) {
                        cannotDisable = true;
                    } else {
                        ccApi.buttonStates.setState(buttons[i].instance, 0);
                    }
                    break;
                case 5:
                case 27:
                case 123:
                case 125:
                case 126:
                case 127:
                case 128:
                case 129:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                    ccApi.buttonStates.setState(buttons[i].instance, 0);
                    break;
                case 9:
                    ccApi.buttonStates.clearLamp(buttons[i].instance);
                    ccApi.buttonStates.setLit(buttons[i].instance);
                    break;
                case 19:
                case 22:
                case 38:
                case 130:
                    ccApi.buttonStates.setState(buttons[i].instance, 0);
                    break;
                case 20:
                    ccApi.buttonStates.setToggle(buttons[i].instance);
                    break;
                case 21:
                    ccApi.buttonStates.setState(buttons[i].instance, 1);
                    break;
                case 23:
                    ccApi.buttonStates.clearLamp(buttons[i].instance);
                    break;
                case 192:
                case 193:
                case 194:
                case 195:
                case 196:
                case 197:
                    if (ModelRestrictions.blocksLampStateButtons()) {
                        cannotDisable = true;
                    } else {
                        // Lamp-state types 192 to 197, and 198 below, get their starting lamp flag
                        // through onSoftkeyState instead of buttonStates.
                        onSoftkeyState(buttons[i].instance, buttons[i].type);
                    }
                    break;
                case 198:
                    if (ModelRestrictions.blocksButtonType198()) {
                        cannotDisable = true;
                    } else {
                        onSoftkeyState(buttons[i].instance, buttons[i].type);
                    }
                    break;
                default:
                    if (DebugLog.isEnabled(LogLevel.WARN)) {
                        DebugLog.logger.warn(getClass().getName(), "?", "Unknown?? button in template. Button=" + buttons[i].type + " inst=" + buttons[i].instance);
                    }
                    break;
            }
            // The error is logged per button and does not stop the remaining buttons from being
            // set up.
            if (cannotDisable)
                if (DebugLog.isEnabled(LogLevel.ERROR)) {
                    DebugLog.logger.error(getClass().getName(), "?", "Button not allowed on this phone model, button=" +
                            buttons[i].type + " inst=" + buttons[i].instance);
                }


        }

        // templateReady is set only on its first change to true, so a later chunk does not set it
        // again.
        if ( !ccApi.templateReady.getValue() ) {
          ccApi.templateReady.setValue(true);
        }
        // State changes are queued on buttonStates during the loop and sent out together here,
        // once per chunk.
        ccApi.buttonStates.flush();
    }

    @Override
    public void onLineLabels(boolean call_fwd_all, int line_nb,
                             boolean call_fwd_all_status, String call_fwd_all_label,
                             boolean call_fwd_busy_status, String call_fwd_busy_label,
                             boolean call_fwd_no_anwr_status, String call_fwd_no_answr_label) {
        // When a forward status is false, an empty label is sent for that forward type, which
        // replaces any label shown before.
        ccApi.display.setForward(line_nb, ForwardType.ALL, (call_fwd_all_status) ? call_fwd_all_label : "");
        ccApi.display.setForward(line_nb, ForwardType.BUSY, (call_fwd_busy_status) ? call_fwd_busy_label : "");
        ccApi.display.setForward(line_nb, ForwardType.NO_ANS, (call_fwd_no_anwr_status) ? call_fwd_no_answr_label : "");
    }

    @Override
    public void onCallInfo(int instance, String displayName, String dirNumber, String displayLabel, boolean nameAvail, boolean numberAvail, boolean labelAvail, boolean dateAvail, int flags) {
        int buttonIndex = -1;
        int lineAppType = -1;

        // A line appearance is looked up first as a type 9 button (lineAppType 1), then as a type
        // 23 button (lineAppType 2). If neither exists, nothing is displayed.
        buttonIndex = findButtonIndex(instance, 9);
        if (buttonIndex != -1) {
            lineAppType = 1;
        } else {
            buttonIndex = findButtonIndex(instance, 23);
            if (buttonIndex != -1) {
                lineAppType = 2;
            }
        }

        // Call info is displayed only when the name or the label has text. A number by itself is
        // not shown.
        if (lineAppType != -1 && (!displayName.equals("") || !displayLabel.equals(""))) {
            ccApi.display.setCallInfo(instance, buttonIndex, dirNumber, displayName, displayLabel,
                    nameAvail, numberAvail, labelAvail, dateAvail, true, lineAppType);
        }

        // Every call info is copied to the EMCC log whenever no lines are registered and emccmode
        // is off, even when nothing was displayed.
        if (ccApi.lines.count() == 0
                && !((BooleanProperty) ccApi.properties.getProperty("device.settings.config.emccmode")).getValue()) {
            ccApi.emccLog.reportCallInfo(instance, displayName, dirNumber, displayLabel, flags);
        }
    }


    @Override
    public void onLineText(int instance, String displayName, String dirNumber) {
        // Line text applies only to a type 2 button with the given instance, and only when it has
        // a name.
        int buttonIndex = findButtonIndex(instance, 2);

        if (buttonIndex != -1 && !displayName.equals("")) {
            ccApi.display.setLineText(instance, buttonIndex, displayName, dirNumber);
        }

        if (ccApi.lines.count() == 0
                && !((BooleanProperty) ccApi.properties.getProperty("device.settings.config.emccmode")).getValue()) {
            ccApi.emccLog.reportLine(instance, displayName, dirNumber);
        }
    }

    @Override
    public void onFeatureStat(int i, int j, int type, String data, int property) {
        int buttonIndex = -1;
        // These defaults are what setFeatureState receives for any type the switch does not
        // handle. objectType stays -1 and the indexes stay 0.
        NamedState objectState = DynamicObject.altKind;
        int signalIndex = 0;
        int eventIndex = 0;
        int displayIndex = 0;
        int objectType = -1;

        if (DebugLog.isEnabled(LogLevel.INFO)) {
            DebugLog.logger.info(getClass().getName(), "?", "FeatureStat: instance=" + i + " applicationId=" + j + " featureId=" + type + " label=" + data + " state=" + property);
        }

        // The feature type is also the button type, so a feature updates only a template button
        // with both the same instance and the same type.
        buttonIndex = findButtonIndex(i, type);

        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 27:
            case 123:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
                objectType = DynamicObject.FOUR;
                switch (type) {
                    case 3:
                        objectState = CallStateConstants.connected;
                        break;
                    case 4:
                        objectState = CallStateConstants.ended;
                        break;
                    case 125:
                        objectState = CallStateConstants.held;
                        break;
                    case 129:
                        objectState = CallStateConstants.ringing;
                        break;
                    default:
                        objectState = CallStateConstants.idle;
                        break;
                }
                break;

            case 19:
            case 130:
                objectType = DynamicObject.TWO;
                // Property 1 selects defaultKind; any other value, including 0, selects altKind.
                objectState = (property == 1) ? DynamicObject.defaultKind : DynamicObject.altKind;
                break;

            case 21:
                objectState = BlfStates.UNKNOWN;
                objectType = DynamicObject.ONE;
                // Property 0 to 4 maps to a BLF state. Any other value keeps the UNKNOWN state set
                // above.
                switch (property) {
                    case 0:
                        objectState = BlfStates.UNKNOWN;
                        break;
                    case 1:
                        objectState = BlfStates.IDLE;
                        break;
                    case 2:
                        objectState = BlfStates.BUSY;
                        break;
                    case 3:
                        objectState = BlfStates.DND;
                        break;
                    case 4:
                        objectState = BlfStates.SPARE;
                        break;
                    default:
                        break;
                }
                break;

            case 22:
                // Primary is the default, so only property 1 switches to secondary.
                objectState = CallAgentType.primary;
                objectType = DynamicObject.ZERO;
                if (property == 0) {
                    objectState = CallAgentType.primary;
                } else if (property == 1) {
                    objectState = CallAgentType.secondary;
                }
                break;

            case 38:
                objectType = DynamicObject.THREE;

                // the state packs three fields: bits 0-3, bits 8-11 and bits 16-19
                signalIndex = property & 0xf;
                // For property 0x20305, bits 16 to 19 give 0x20000 and select secondKind, the low
                // nibble 5 gives eventIndex 5, and bits 8 to 11 give 0x300, so displayIndex is 3.
                switch (property & 0xf0000) {
                    case 0x10000:
                        objectState = DynamicObject.firstKind;
                        break;
                    case 0x20000:
                        objectState = DynamicObject.secondKind;
                        break;
                    default:
                        objectState = DynamicObject.thirdKind;
                }
                // eventIndex copies signal values 1 to 7; 0 and 8 to 15 leave it 0. In the same
                // way, displayIndex remains 0 unless bits 8 to 11 are 1, 2 or 3.
                switch (signalIndex) {
                    case 1:
                        eventIndex = 1;
                        break;
                    case 2:
                        eventIndex = 2;
                        break;
                    case 3:
                        eventIndex = 3;
                        break;
                    case 4:
                        eventIndex = 4;
                        break;
                    case 5:
                        eventIndex = 5;
                        break;
                    case 6:
                        eventIndex = 6;
                        break;
                    case 7:
                        eventIndex = 7;
                        break;
                }
                switch (property & 0xf00) {
                    case 0x100:
                        displayIndex = 1;
                        break;
                    case 0x200:
                        displayIndex = 2;
                        break;
                    case 0x300:
                        displayIndex = 3;
                        break;
                }
                break;

            case 139:
                objectType = DynamicObject.FIVE;
                objectState = (property == 1) ? DynamicObject.defaultKind : DynamicObject.altKind;
                break;
            default:
                break;
        }
        // Nothing is displayed if the button is missing from the template or the label is empty,
        // even when a state was decoded.
        if (buttonIndex != -1 && !data.equals("")) {
            ccApi.display.setFeatureState(i, buttonIndex, data, j, objectType, objectState, eventIndex, displayIndex, type);
        }
    }

    public void onSoftkeyState(int i, int type) {
        // Types 192 to 198 each map to one CallFlagSet flag. Other types leave dynamicState null
        // and nothing is shown.
        int buttonIndex = findButtonIndex(i, type);
        NamedState dynamicState = null;

        switch (type) {
            case 192:
                dynamicState = CallFlagSet.idleFlag;
                break;
            case 193:
                dynamicState = CallFlagSet.talkFlag;
                break;
            case 194:
                dynamicState = CallFlagSet.holdFlag;
                break;
            case 195:
                dynamicState = CallFlagSet.ringFlag;
                break;
            case 196:
                dynamicState = CallFlagSet.dialFlag;
                break;
            case 197:
                dynamicState = CallFlagSet.mutedFlag;
                break;
            case 198:
                dynamicState = CallFlagSet.errorFlag;
                break;
        }

        if (buttonIndex != -1 && dynamicState != null) {
            ccApi.display.setLampState(i, buttonIndex, type, dynamicState);
        }
    }

    @Override
    public void onDirectoryInfo(int i, String displayName, String url) {
        // Directory buttons have type 20. An empty url leaves the display unchanged.
        int buttonIndex = findButtonIndex(i, 20);

        if (buttonIndex != -1 && !url.equals("")) {
            StringProperty network = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
            String host = network.getValue();
            StringProperty localization = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name");
            String locale = localization.getValue();

            HttpUrl objUrl = new HttpUrl(url);
            String httpUrl = objUrl.buildUrl();
            // The locale and host-name parameters are appended only when the url builds to a
            // non-empty string. The url is then built again so that they are included.
            if(!httpUrl.equals("")) {
                objUrl.addParam("locale", locale, false);
                objUrl.addParam("name", host, false);
            }
            ccApi.display.setDirectoryText(i, buttonIndex, displayName, objUrl.buildUrl());
        }
    }

    private int findButtonIndex(int instance, int buttonType) {
        // A linear scan returns the first position matching both instance and type, or -1 when no
        // match exists.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null && buttons[i].instance == instance && buttons[i].type == buttonType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSystemTime(int year, int month, int day, int hour, int minute, int second, int millisecond, long timestamp) {
        if (DebugLog.isEnabled(LogLevel.DEBUG)) {
            DebugLog.logger.debug(getClass().getName(), "?", " Year: " + year +
                    " Month: " + month + " Day: " + day +
                    " Hour: " + hour + " Minute: " + minute +
                    " Second: " + second + " Milli: " + millisecond +
                    " systemTimeEpoch: " + timestamp);
        }

        // A zero epoch is never passed to timeKeeper. It is only logged, together with the
        // broken-down date and time.
        if (timestamp != 0) {
            ccApi.timeKeeper.setTime2(timestamp);
        } else if (DebugLog.isEnabled(LogLevel.INFO)) {
            DebugLog.logger.info(getClass().getName(), "?", "SystemEpoch is ZERO! Year: " + year +
                    " Month: " + month + " Day: " + day +
                    " Hour: " + hour + " Minute: " + minute +
                    " Second: " + second + " Milli: " + millisecond);
        }

    }
}

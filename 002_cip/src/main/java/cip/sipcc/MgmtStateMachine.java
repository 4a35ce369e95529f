/*
 * Drives the phone's management state through configuration, softkey and dial plan downloads, line
 * plane drawing, call control start and restart, registration, failover, fallback and soft or hard
 * reset, using the integer mgmtState to gate each callback. A config download ends in
 * onCfgDownloadDone, which may fetch the dial plan and softkey files and then reaches
 * onSkDownloadDone; that method draws the line plane, moves to state 4 and starts or restarts
 * native call control according to the previous state. Line notifications then move state 4 to the
 * registered state 5, and version checks in syncConfigVersions can send a registered phone back
 * through a reset. Failover and fallback go through states 6, 7, 8 and 2 and return through the
 * same download path, with needsRestore, KPMLPrevious and forceDownload carrying saved settings
 * across that cycle. Shutdown callbacks use states 9, 10 and 11 so that onShutdownAck knows
 * whether to re-download selectively or start a full config download.
 */
package cip.sipcc;

import cip.app.AppFeatureState;
import cip.callagent.BlfState;
import cip.callagent.CallAgentListEntry;
import cip.callagent.CallHandle;
import cip.callagent.FeatureLampMode;
import cip.callagent.ForwardProperty;
import cip.callagent.ForwardType;
import cip.callagent.HardKeyIcon;
import cip.callagent.HomeCallHandle;
import cip.callagent.LineButtonConstants;
import cip.callagent.ResetType;
import cip.cfg.Config;
import cip.cfg.ConfigService;
import cip.cfg.LineCountConfig;
import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.NativePropertyAccess;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.subscription.SpeedDialState;
import cip.service.HttpUrl;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.pool.ObjectCollection;
import cip.pool.StringUtils;

/**
 * State machine for SipCcAdapter.
 * This class contains the management state, the state machine logic
 * and the methods that drive the configuration download.
 */
final class MgmtStateMachine implements CallStateSink {
    /**
     * Management state; the trace strings name 2 as REINIT_FO_FB, 3 as REINIT_SYNC, 8 as
     * AWAITING_CFG_SYNC and 9 as SOFT_RESETTING, while isRegistered treats 5 as registered and 12
     * is set by setHardReset.
     */
    private int mgmtState;
    private boolean inService; // true ==> we are up and ready to accept calls for this device
    /**
     * Decides in onSkDownloadDone whether call control gets initCC for the first time or a
     * restart; it is set once and never cleared here.
     */
    private boolean ccInitialized; // true ==> initCC() has been called on call control
    /**
     * The value -1 is also restored by onReadyForSoftReset, so that setCcMode can tell a first
     * mode of 1 apart and force a download.
     */
    private int ccMode; // call control mode, -1 until it has been set
    /**
     * One shared home handle passed to the softkey handler and the status sink, so every idle
     * status and home key set refers to the same handle.
     */
    private CallHandle featureKeySet; // home call handle used for the key set and the status line

    /**
     * Owning adapter; its sinks, timers, property manager and flags such as HLogStatus,
     * privacyStatus and init_required are read and written from many callbacks here.
     */
    final SipCcAdapter adapter;

    /**
     * Starts in state 0 with call control not yet initialized and ccMode -1; the default status
     * label is looked up here and looked up again after each config download.
     */
    MgmtStateMachine(SipCcAdapter adapter) {
        this.adapter = adapter;
        mgmtState = 0;
        inService = false;
        ccInitialized = false;
        ccMode = -1;
        featureKeySet = new HomeCallHandle(0);
        defaultLabel = Phrases.getPhrase(119);
        labelOverride = null;
        registerWithProxy = true;
        failoverTo = 0;
        fallbackTo = 0;
        privacyLine = 0;
        dndLine = 0;
        hLogLine = 0;
        skVersionReq = null;
        dpVersionReq = null;
        cfgVersionReq = null;
        KPMLPrevious = -1;
        needsRestore = false;
        forceDownload = false;
        shutdownCause = 0;
        verMismatchType = 0;
    }

    /* Localization stuff */
    private String defaultLabel;
    /**
     * Status text set through setIdlePrompt; getCallUiLabel uses it only in call control mode 1,
     * and showDefaultIdlePrompt clears it to null.
     */
    private String labelOverride;

    /**
     * Read from config after each download; when false, setLineRegistered treats any line
     * notification in state 4 as enough to become registered.
     */
    private boolean registerWithProxy;
    /**
     * failoverTo and fallbackTo each record the reason of the last failover or fallback; setting
     * one clears the other, and onSkDownloadDone in state 2 uses them to pick which response to
     * send.
     */
    private int failoverTo;
    private int fallbackTo;
    /**
     * Button indexes of the privacy, DND and HLog buttons, or 0 when none is drawn; populateLines
     * clears them and the label helpers set them so later status changes can redraw just that
     * button.
     */
    private int privacyLine;
    private int dndLine;
    private int hLogLine;

    /* Config/softkey/dp download support */
    private String skVersionReq;
    private String dpVersionReq;
    private String cfgVersionReq;
    /**
     * KPML value saved by saveKpml(true) before failover; -1 means nothing is saved and
     * restoreKpml2 does nothing.
     */
    private int KPMLPrevious;
    /**
     * Set by saveFailoverState and consumed by restorePreFailoverState2, so the pre-failover
     * softkeys, KPML and dial plan are restored at most once per failover.
     */
    private boolean needsRestore;
    private boolean forceDownload;
    /**
     * Reason passed to shutdownCC; only syncConfigVersions sets it to 100, and getReasonInfo2
     * resets it to 0 after each use.
     */
    private int shutdownCause;
    /**
     * Bit mask of mismatched files: 1 config, 2 softkey, 4 dial plan; getReasonInfo2 turns it into
     * text and clears it.
     */
    private int verMismatchType;

    /**
     * Maps a template feature id to the localized button text; ids not listed, such as 2 or 9,
     * give null, and 104 and 125 share one phrase.
     */
    private String getFeatureName(int featureID) {
        String feature = null;
        switch (featureID) {
            case 1:
                feature = Phrases.getPhrase(101);
                break;
            case 3:
                feature = Phrases.getPhrase(103);
                break;
            case 4:
                feature = Phrases.getPhrase(104);
                break;
            case 5:
                feature = Phrases.getPhrase(45);
                break;
            case 27:
                feature = Phrases.getPhrase(46);
                break;
            case 104:
                feature = Phrases.getPhrase(152);
                break;
            case 123:
                feature = Phrases.getPhrase(116);
                break;
            case 125:
                feature = Phrases.getPhrase(152);
                break;
            case 126:
                feature = Phrases.getPhrase(114);
                break;
            case 127:
                feature = Phrases.getPhrase(117);
                break;
            case 128:
                feature = Phrases.getPhrase(47);
                break;
            case 129:
                feature = Phrases.getPhrase(43);
                break;
            case 131:
                feature = Phrases.getPhrase(52);
                break;
            case 132:
                feature = Phrases.getPhrase(48);
                break;
            case 133:
                feature = Phrases.getPhrase(53);
                break;
            case 134:
                feature = Phrases.getPhrase(165);
                break;
            case 135:
                feature = Phrases.getPhrase(49);
                break;
            case 137:
                feature = Phrases.getPhrase(102);
                break;
            case 138:
                feature = Phrases.getPhrase(51);
                break;
            case 139:
                feature = Phrases.getPhrase(54);
                break;
            default:
                break;
        }
        return feature;
    }

    /**
     * Walks every configured button and draws it according to its feature id; with xferCconf true
     * only a subset is redrawn after failover, and the result is always 0.
     */
    private int populateLines(boolean xferCconf) {
        int unitID;
        AppFeatureState lpMode = LineButtonConstants.LAMP_OFF;

        // Cleared first so indexes from an earlier template cannot survive; in a refresh the
        // privacy and HLog buttons are skipped, so those indexes stay 0 afterwards.
        privacyLine = 0;
        dndLine = 0;
        hLogLine = 0;

        // Buttons are numbered from 1, while the UI slot passed to the sink is inst - 1, so button
        // 1 goes to slot 0.
        for (int inst = 1; inst <= LineCountConfig.getLineCount(); inst++) {
            unitID = SipLineProperty.getInstance(inst).featureID;

            switch (unitID) {
                // The HLog button records its index, then falls into the next group, where a
                // refresh skips it and a full draw goes on to the feature drawing code.
                case 139:
                    if (!xferCconf) {
                        hLogLine = inst;
                    }
                    // fall thru

                case 27:
                case 123:
                case 126:
                case 127:
                case 128:
                case 129:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                    // these buttons are skipped when only the lines are refreshed
                    if (xferCconf) {
                        break;
                    }
                    // fall thru

                case 1:
                case 3:
                case 4:
                case 5:
                case 104:
                case 125:
                case 137:
                case 138:
                    // drop the buttons the phone already has as hard keys
                    switch (unitID) {
                        case 1:
                            if (Config.hasRedialButton()) {
                                TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports redial button. "+"Button="+unitID+" inst="+inst);
                                continue;
                            }
                            break;
                        case 3:
                            if (Config.hasHoldButton()) {
                                TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports hold button. "+"Button="+unitID+" inst="+inst);
                                continue;
                            }
                            break;
                        case 4:
                            if (Config.hasTransferButton()) {
                                TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports transfer button. "+"Button="+unitID+" inst="+inst);
                                continue;
                            }
                            break;
                        default:
                            break;
                    }

                    // Picks the lamp mode; every feature id lands in a case or the default, so
                    // lpMode never carries over a value from a previous button.
                    switch (unitID) {
                        case 3:
                            lpMode = FeatureLampMode.HOLD;
                            break;
                        case 4:
                            lpMode = FeatureLampMode.TRANSFER;
                            break;
                        case 104:
                            lpMode = FeatureLampMode.MEET_ME;
                            break;
                        case 125:
                            lpMode = FeatureLampMode.MEET_ME;
                            break;
                        case 129:
                            lpMode = FeatureLampMode.APPLICATION;
                            break;
                        case 139:
                            // The HLog lamp mirrors adapter.HLogStatus at the time of drawing.
                            // setHLogStatus redraws it later through hLogLine.
                            if (adapter.HLogStatus) {
                                lpMode = LineButtonConstants.LAMP_ON;
                            } else {
                                lpMode = LineButtonConstants.LAMP_OFF;
                            }
                            break;
                        default:
                            lpMode = FeatureLampMode.NORMAL;
                            break;
                    }

                    // Draws a feature button with the feature icon; the id is passed last so the
                    // sink knows which feature a press refers to.
                    adapter.mgmtSink.updateButton(inst, inst - 1, getFeatureName(unitID), 0,
                            LineButtonConstants.FEATURE_ICON.intValue(), lpMode, 0, 0, unitID);
                    break;

                case 2:
                    addSpeedDialBlf(inst);
                    break;

                case 9:
                    addCallingLine2(inst);
                    break;

                // Privacy is drawn only in a full draw; updatePrivacyLabel records privacyLine
                // only when the label is non-empty.
                case 19:
                    if (!xferCconf) {
                        updatePrivacyLabel(inst, adapter.privacyStatus);
                    }
                    break;

                case 20:
                    addServiceLine(inst);
                    break;

                case 21:
                    addSpeedDial(inst);
                    break;

                case 22:
                    if (!xferCconf) {
                        addDParkBlf(inst);
                    }
                    break;

                case 23:
                    if (!xferCconf) {
                        addIntercomLine(inst, inst - 1, false);
                    }
                    break;

                // DND is drawn in both modes, with its lamp taken from the DND control property,
                // off if the property is missing.
                case 130: {
                    // get the status of dnd from the property manager
                    BooleanProperty dndProperty =
                        (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
                    boolean dndstatus = (dndProperty != null) ? dndProperty.getValue() : false;
                    updateDndLabel(inst, dndstatus);
                    break;
                }

                // Go4 style buttons are rejected by break when the phone has those keys; otherwise
                // they fall through to the hard key drawing, and 198 joins there.
                case 192:
                case 193:
                case 194:
                case 195:
                case 196:
                case 197:
                    if (Config.hasGo4Buttons()) {
                        TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports Go4 button. "+"Button="+unitID+" inst="+inst);
                        break;
                    }
                    // fall thru

                case 198:
                    // Chooses the hard key icon; a headset button is dropped by continue when the
                    // phone has a headset key.
                    switch (unitID) {
                        case 192:
                            lpMode = HardKeyIcon.REDIAL;
                            break;
                        case 193:
                            lpMode = HardKeyIcon.HOLD;
                            break;
                        case 194:
                            lpMode = HardKeyIcon.TRANSFER;
                            break;
                        case 195:
                            lpMode = HardKeyIcon.FORWARD;
                            break;
                        case 196:
                            lpMode = HardKeyIcon.VOICEMAIL;
                            break;
                        case 197:
                            lpMode = HardKeyIcon.MESSAGES;
                            break;
                        case 198:
                            if (Config.hasHeadsetButton()) {
                                TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports headset button. "+"Button="+unitID+" inst="+inst);
                                continue;
                            }
                            lpMode = HardKeyIcon.HEADSET;
                            break;
                        default:
                            break;
                    }

                    adapter.mgmtSink.updateHardKey(inst, inst - 1, unitID, lpMode);
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * resets the line icon state to their "off" state.
     * when new call control instance is up these would
     * be updated with correct values as sent by call control
     */
    private void resetLineStates() {
        for (int inst = 1; inst <= LineCountConfig.getLineCount(); inst++) {
            int lineFeatureID = SipLineProperty.getInstance(inst).featureID;
            switch(lineFeatureID) {
                case 19:
                case 22:
                case 27:
                case 123:
                case 126:
                case 127:
                case 128:
                case 129:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 139:
                    adapter.mgmtSink.updateButton(inst, inst - 1, "",
                            255, 0, LineButtonConstants.LAMP_CLEARED,
                            1, 0, 255);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Initialize the line plane and its related GUI components and fill the
     * lines with their respective phone/feature data.
     *
     * @param xferCconf
     *            true if only the lines are refreshed (failover case)
     * @return 0 on success, -1 if the minimal configuration is missing
     */
    private int initializeLinePlane2(boolean xferCconf) {

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "initializeLinePlane(): initializing line plane");
        }

        // The line plane is configured before anything is drawn into it.
        adapter.mgmtSink.configureLines(56, 200);

        inService = true;

        TraceDefaults.tr.notice(getClass().getName(), " ", "initializeLinePlane(): Mgmt Interface is in Service now..");
        // now verify that min needed information is loaded

        if (checkMinConfig() < 0) {
            adapter.callControlStatusSink.showTimedStatus(Phrases.getPhrase(1056), 5);
            adapter.retryTimer.restart(30000L, 1);
            return -1;
        }

        // The status with reset is shown before the buttons are populated, so it is up while
        // drawing goes on.
        adapter.callControlStatusSink.showStatusWithReset(Phrases.getPhrase(445), 600, 5, 1);

        populateLines(xferCconf);

        return 0;
    }

    /**
     * Gets the label for a specific feature line
     */
    private String getFeatureLabel(int index) {
        String ret = null;
        String label;

        if (inService) {
            label  = SipLineProperty.getInstance(index).featureLabel;
            if (label == null) {
                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.tr.info(getClass().getName(), " ", "label or its value was a null ref for line " + index);
                }
            } else {
                ret = label;
            }
        }

        return ret;
    }

    /**
     * An empty label turns the privacy button off by clearing privacyLine, so later setPrivacy
     * calls stop redrawing it; a non-empty label records the index and draws the lamp.
     */
    private void updatePrivacyLabel(int index, boolean enabled) {
        String privacyLabel = getFeatureLabel(index);
        if (privacyLabel == null) {
            return;
        }

        if (privacyLabel.equals("")) {
            // feature deactivated
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "privacylabel was an empty string");
            }
            privacyLine = 0;
        } else {
            privacyLine = index;
            adapter.mgmtSink.updateButton(index, index - 1,
                    Phrases.getPhrase(154), 0, LineButtonConstants.PRIVACY_ICON.intValue(),
                    enabled?LineButtonConstants.LAMP_ON : LineButtonConstants.LAMP_OFF, 0, 0,
                    19);
        }
    }

    /**
     * Works like updatePrivacyLabel for DND, recording dndLine so that setDnd and dndChanged can
     * redraw the lamp.
     */
    private void updateDndLabel(int index, boolean enabled) {
        String dndLabel = getFeatureLabel(index);
        if (dndLabel == null) {
            return;
        }

        if (dndLabel.equals("")) {
            // feature deactivated
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "dnd label was an empty string");
            }
            dndLine = 0;
        } else {
            dndLine = index;

            adapter.mgmtSink.updateButton(index, index - 1,
                    Phrases.getPhrase(1029), 0,
                    LineButtonConstants.DND_ICON.intValue(),
                    enabled?LineButtonConstants.LAMP_ON : LineButtonConstants.LAMP_OFF, 0, 0,
                    130);
        }
    }

    /**
     * A missing property or null number draws nothing, and an empty number also skips drawing; the
     * label falls back to the number through getLineLabel.
     */
    private void addSpeedDial(int index) {
        String speedDialNumber = null;

        try {
        	speedDialNumber = SipLineProperty.getInstance(index).speedDialNumber;
        } catch (NoSuchPropertyException ex) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "No such property exception");
            }
        }

        if (speedDialNumber == null) {
            return;
        }

        if (speedDialNumber.compareTo("") != 0) {
            adapter.mgmtSink.updateButton(index, index - 1,
                    getLineLabel(index, speedDialNumber),
                    0, LineButtonConstants.SPEED_DIAL_ICON.intValue(),
                    SpeedDialState.DEFAULT, 0, 0, 21);
        }
    }

    /**
     * Draws a park BLF button in the idle state only when both number and label exist and the
     * number is non-empty.
     */
    private void addDParkBlf(int index) {
        String speedDialNumber = null;
        String speedLabel = null;

        speedDialNumber = SipLineProperty.getInstance(index).speedDialNumber;
        speedLabel = SipLineProperty.getInstance(index).featureLabel;

        TraceDefaults.tr.info(getClass().getName(), "addDParkBlf speedDialNumber=", speedDialNumber);
        TraceDefaults.tr.info(getClass().getName(), "addDParkBlf speedLabel=", speedLabel);

        if ((speedDialNumber == null) || (speedLabel == null)) {
            return;
        }

        if (speedDialNumber.compareTo("") != 0) {
            adapter.mgmtSink.updateButton(index, index - 1,
                    getLineLabel(index, speedDialNumber),
                    0, LineButtonConstants.DPARK_ICON.intValue(),
                    BlfState.IDLE, 0, 0,
                    22);
        }
    }

    /**
     * Needs inService as well, so a speed dial BLF update arriving before the line plane exists is
     * dropped.
     */
    private void addSpeedDialBlf(int index) {
        String speedDialNumber = null;
        String speedLabel = null;
        if (!inService) {
            return;
        }

        speedDialNumber = SipLineProperty.getInstance(index).speedDialNumber;
        speedLabel = SipLineProperty.getInstance(index).featureLabel;

        if ((speedDialNumber == null) || (speedLabel == null)) {
            return;
        }

        if (speedDialNumber.compareTo("") != 0) {
            adapter.mgmtSink.addSpeedDialBlf(index, index - 1,
                    speedDialNumber, speedLabel);
        }
    }

    /**
     * Builds the service URL, adds locale and name parameters, then replaces the #DEVICENAME# and
     * #EMCC# markers before the button is added.
     */
    private void addServiceLine(int index) {
        String serviceUrl = SipLineProperty.getInstance(index).serviceURI;
        String serviceLabel = null;
        String finalUrl = "";
        try {
            // add the locale and device name parameters to the service URL
            StringProperty hostnameProp = (StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.hostname");
            String hostname = hostnameProp.getValue();

            StringProperty localeNameProp = (StringProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.config.localization.userlocale.name");
            String localeName = localeNameProp.getValue();

            // Parameters are added only when the parsed URL is non-empty.
            HttpUrl serviceURI = new HttpUrl(serviceUrl);
            if(!serviceURI.getUrl().equals("")){
            	serviceURI.addParam("locale", localeName,false);
            	serviceURI.addParam("name", hostname,false);
            }
            serviceLabel = SipLineProperty.getInstance(index).featureLabel;

            // A null URL or label returns without drawing; when a missing property throws, the
            // catch below still reaches addServiceButton with the empty finalUrl.
            if (serviceUrl == null || serviceLabel == null) {
                return;
            }
            String originalURI = serviceURI.toString();

            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), "?", "Original URI String: '" + originalURI + "'");
            }

            if ( originalURI.compareTo("") == 0 ) {
            	return;
            }

            StringBuffer processedURI = new StringBuffer(originalURI);

            // A marker at position 0 is left as it is; a match from position 1 on is replaced, and
            // #EMCC# becomes the literal true.
            int namePos = originalURI.indexOf("#DEVICENAME#");
            if ( namePos > 0 ) {
                String deviceName = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();
                processedURI.replace(namePos, namePos + "#DEVICENAME#".length(), deviceName);
            }
            int emccOnPos = processedURI.toString().indexOf("#EMCC#");
            if ( emccOnPos > 0 ) {
                processedURI.replace(emccOnPos, emccOnPos + "#EMCC#".length(), "true");
            }
            finalUrl = processedURI.toString();
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), "?", "Final URI String: '" + finalUrl + "'");
            }

        } catch(NoSuchPropertyException ex) {
        	TraceDefaults.tr.warn(getClass().getName(), " ", ex.getMessage());
        }
        // Reached after a full build or after a missing property was logged; early returns inside
        // the try skip it.
        adapter.mgmtSink.addServiceButton(index, index - 1,
        		serviceLabel, finalUrl);
    }

    /**
     * The caller picks unitid: populateLines passes index - 1, and updateLabelAndSpeeddial passes
     * its index - 1; the trailing 2 marks the line type for the sink, while calling lines pass 1.
     */
    private void addIntercomLine(int index, int unitid, boolean auto) {
    	SipLineProperty theLine = SipLineProperty.getInstance(index);
        String ilDN = theLine.name;
        String label = null;
        String displayName = null;

        displayName = theLine.displayName;
        label = SipLineProperty.getInstance(index).featureLabel;

        if (ilDN == null || label == null || displayName == null) {
            return;
        }

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
        	TraceDefaults.tr.trace(getClass().getName(), " ", "addIntercomLine(): linex dn=" + ilDN);
        }

        if (ilDN.compareTo("") != 0 ) {
         adapter.mgmtSink.addLine(index, unitid,
              displayName, ilDN, label,
              theLine.fwdCallInfoDisplay.showCaller, theLine.fwdCallInfoDisplay.showCallee,
              theLine.fwdCallInfoDisplay.showDivert, theLine.fwdCallInfoDisplay.showReason,
              auto, 2);
        }
    }

    /**
     * State 5 is set only by setLineRegistered once registration completes in state 4.
     */
    public boolean isRegistered() {
        return (mgmtState == 5);
    }

    /**
     * True while the device is up and ready to accept calls (the line plane is drawn).
     */
    boolean isInService() {
        return inService;
    }

    /**
     * The pickup features are served by the call manager: only in call control mode 0.
     */
    boolean isPickupEnabled() {
        // Abbreviated dial and the subscription handler's availability also follow mode 0 in
        // setCcMode and setLineRegistered.
        return ccMode == 0;
    }

    /**
     * The DND setting changed: the DND button follows the property.
     */
    void dndChanged() {
        // Redraws only when a DND button exists, taking its lamp from the DND control property.
        if (dndLine != 0) {
            updateDndLabel(dndLine, isDndEnabled());
        }
    }

    /**
     * A feature came without a call; it goes on with the home handle.
     */
    void noteFeatureWithoutCall() {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "feature without a call: mgmtState=" + mgmtState);
        }
    }

    private void addCallingLine2(int index) {
        SipLineProperty theLine = SipLineProperty.getInstance(index);
        String dn = theLine.name;
        String displayName = null;
        String label;

        displayName = theLine.displayName;

        try {
            label = SipLineProperty.getInstance(index).featureLabel;
        } catch (NoSuchPropertyException e) {
            TraceDefaults.tr.warn(getClass().getName(), " ", "addCallingLine(): No such property exception");
            return;
        }

        if (dn == null || label == null || displayName == null) {
            return;
        }

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "addCallingLine(): linex dn=" + dn);
        }

        if (dn.compareTo("") != 0) {

            if (index == 1) {
                displayName = getPhoneLabel2(dn);
            }

            adapter.mgmtSink.addLine(index, index - 1,
                    displayName, dn, label,
                    theLine.fwdCallInfoDisplay.showCaller, theLine.fwdCallInfoDisplay.showCallee,
                    theLine.fwdCallInfoDisplay.showDivert, theLine.fwdCallInfoDisplay.showReason,
                    false, 1);
        }
    }

    /**
     * An empty or null feature label falls back to the dn, and that dn is written back as the
     * line's feature label, so the next call finds it set.
     */
    String getLineLabel(int index, String dn) {
        String label = null;
        String label2 = "";

        label2 = SipLineProperty.getInstance(index).featureLabel;

        if (label2 == null  || label2.compareTo("") == 0) {
            label = (dn != null) ? dn : "";
            if (dn != null) {
                SipLineProperty.getInstance(index).updateFeatLabel(dn);
            } else {
                TraceDefaults.tr.error(getClass().getName(), " ", "getLineLabel: Null dn passed." + "LineLabel initialized to empty string");
            }
        } else {
            label = label2;
        }

        return label;
    }

    /**
     * Gets the phone label to be displayed for a specific line. By order of
     * preference, we get the phonelabel property if its there. Else, we
     * display an applied mask on the telephone number. If this isnt available
     * either, then we display the DN of this line.
     * 
     * @param dn -
     *            The DN string
     * @return String
     */
    String getPhoneLabel2(String dn) {
        StringProperty strProp = null;
        String label = null;

        strProp = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.phonelabel");
        if (strProp == null || strProp.getValue().equals("")) {
            // we dont have phone label; lets check for an
            // external number mask
            strProp = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.externalnumbermask");
            if (strProp == null || strProp.getValue().equals("")) {
                // no mask either; lets just display the dn
                label = dn;
            } else {
                // we have a mask to go with the dn
                String extMask = strProp.getValue();
                StringBuffer sb = new StringBuffer(
                        extMask);
                // we gotta remember that we only have to apply
                // the mask for as much length as either the
                // length of mask or length of the dn
                int strLen = sb.length();
                int dnLen = dn.length();
                // Only as many characters as the shorter string are aligned from the right; mask
                // XX with dn 1234 gives replaceLen 2 and the label 34.
                int replaceLen = (dnLen < strLen) ? dnLen : strLen;

                if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                    TraceDefaults.tr.info(getClass().getName(), " ", "getPhoneLabel:extMask="
                       + extMask + "dnLen=" + dnLen + " MaskLen="
                       + strLen + " replaceLen=" + replaceLen);
                }

                for (int i = 1; i <= replaceLen; i++) {
                    // Mask characters other than X are kept, so a mask 9X9X with dn 12 becomes 919
                    // followed by 2.
                    if (sb.charAt(strLen - i) == 'X') {
                        sb.setCharAt((strLen - i), dn.charAt(dnLen
                                - i));
                    }
                }

                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), " ", "getPhoneLabel():extMask ORed with Dn="
                       + sb.toString());
                }

                label = sb.toString();
            }
        } else {
            label = strProp.getValue();
        }

        return label;
    }

    /**
     * Check if phone isnt configured very wrongly.
     * 
     * @return int
     */
    private int checkMinConfig() {
        int minLine = 1;
        SipLineProperty p = SipLineProperty.getInstance(minLine);
        // line 1 should be calling and should have profiles configured
        String lineData = p.name;
        int featData = 255;
        String proxyData = p.proxy;
        int portData = p.port;
        featData = SipLineProperty.getInstance(1).featureID;

        if (lineData.compareTo("") == 0) {
            TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 not configured..");
            return -1;
        }
        if (featData != 9) {
            TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 must be a calling line");
            return -1;
        }
        if (proxyData.equals("")) {
            TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 proxy not configured..");
            return -1;
        }
        if (!proxyData.equals("USECALLMANAGER") && portData == 0) {
            return -1;
        }

        return 0;
    }

    /* Callback interface methods */

    public void onCfgDownloadDone() {
        StringProperty version;

        boolean skDnldReqd = true; // download the SK file by default
        boolean dpDnldReqd = true; // download the DP file by default

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "cfgDlndDone(): mgmt_state=" + mgmtState);
        }

        // A config download finishing while waiting for or in registration is not expected; the
        // phone sets unregister reason 105 and asks the platform to reset.
        if (mgmtState == 5 || mgmtState == 4) {
            if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                TraceDefaults.tr.error(getClass().getName(), " ", "cfgDlndDone(): state mismatch; will restart C side");
            }
            JPlatUi.setUnregReason(105);
            JPlatUi.platformResetReq(2);
            return;
        }
        // the status line takes the phrase of the locale applied now
        defaultLabel = Phrases.getPhrase(119);


        version = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.versionstamp");
        if(version != null) {
            if(TraceDefaults.checkLevel(LogLevel.TRACE))
               TraceDefaults.tr.trace(getClass().getName(), " ", "cfgDnldDone(): cfg version="
                  + version.getValue());
        }

        // The register-with-proxy flag and the media port range are refreshed from the new config
        // before the line plane is drawn.
        registerWithProxy = ((BooleanProperty) adapter.propertyManager.getProperty(
                "device.settings.config.sipprofile.sipproxies.registerwithproxy")).getValue();
        // Start is loaded before end, so the end port is checked against the start just read,
        // while the start was checked against the previous end.
        loadMediaStartPort();
        loadMediaEndPort();

        //Set state to make sure that provisioned button bitmap gets initialized
        if (mgmtState == 0) {
            mgmtState = 1;
        }

        // Only in state 2 are the softkey and dial plan downloads chosen by version; in every
        // other state both files are downloaded.
        if (mgmtState == 2) {
            // check for requested downloads only if we are in
            // failover/fallback soft reset states
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "cfgDnldDone:in REINIT_FO_FB forceDnld="
                   + forceDownload);
            }

            // forceDownload is consumed here, so a forced download after failover happens once.
            if (forceDownload) {
                skDnldReqd = true;
                dpDnldReqd = true;
                forceDownload = false;
            } else {
                skDnldReqd = skVersionChanged(skVersionReq);
                dpDnldReqd = dpVersionChanged(dpVersionReq);
            }

            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "cfgDnldDone():reqSkVer=" + skVersionReq
                   + " requestedDpVer=" + dpVersionReq
                   + " skDnldReqd=" + skDnldReqd + " dpDnldReqd="
                   + dpDnldReqd);
            }
        }

        // The dial plan request is issued first; the softkey branch decides when onSkDownloadDone
        // runs, either from the handler or directly below.
        if (dpDnldReqd) {
            adapter.downloadDPFile();
        }

        if (skDnldReqd) {
            adapter.skHandler.downloadSoftkeyFile();
        } else {
            onSkDownloadDone();
        }
    }

    @Override
    public void onSipConfigDone () {
    }

    @Override
    public void onSkDownloadDone () {
        String ipAddress;

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone():mgmtState=" + mgmtState);
        }

        // If the minimum config check fails, the state is not changed and call control is not
        // touched; the retry timer from initializeLinePlane2 drives the next attempt.
        if (initializeLinePlane2(false) < 0) {
            return;
        }

        // a reboot is already pending in hard reset, so do not re-init call control
        if (mgmtState == 12) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone:already in hard reset, so don't do initCC");
            }

            return;
        }
        applyLocalCfwd();

        // The old state is kept because the branches below depend on how this download cycle
        // began.
        int oldMgmtState = mgmtState;
        mgmtState = 4;

        // get the MAC/IP addresses and pass these down to call control
        ByteArrayProperty macAddress = (ByteArrayProperty)adapter.propertyManager.getProperty("device.settings.network.macaddress");

        StringProperty pip = (StringProperty)adapter.propertyManager.getProperty("device.settings.network.hostipaddress");

        ipAddress = NativePropertyAccess.getIPAddress();

        // The address read from the native side wins over the stored one, including null on either
        // side, and is stored before being passed to call control.
        if (ipAddress == null ? pip.getValue() != null : !ipAddress.equals(pip.getValue())) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone: new IP:" + ipAddress
                   + " overrides old IP:" + pip.getValue());
            }

            pip.setValue(ipAddress);
        }

        // The first pass initializes call control; later passes restart it after a soft reset (9),
        // restart it after a version sync (3), or answer the failover or fallback (2), while a
        // previous state of 4 falls through with no call.
        if (!ccInitialized) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone:init and start C side modules mgmtState="
                   + mgmtState);
            }

            NativeCC.initCC(pip.getValue(), macAddress.getValue());
            ccInitialized = true;
        } else if (oldMgmtState == 9) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone:SOFT_RESETTING:calling restartCC(true) with IP:"
                   + pip.getValue());
            }
            NativeCC.restartCC(true, pip.getValue(),
                    macAddress.getValue());
        } else if (oldMgmtState == 3) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone:REINIT_SYNC:calling restartCC(true) with IP:"
                   + pip.getValue());
            }

            NativeCC.restartCC(true, pip.getValue(), macAddress.getValue());
            clearDownloadVersions();
        } else if (oldMgmtState == 2) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "skDnldDone:REINIT_FO_FB regFailover="
                   + failoverTo + " regFallback=" + fallbackTo);
            }

            // A recorded failover reason takes priority over a fallback reason; neither being set
            // is only logged.
            if (failoverTo != 0) {
                NativeCC.ccRegFailoverRsp(2);
            } else if (fallbackTo != 0) {
                NativeCC.ccRegFallbackRsp(2, true);
            } else {
                TraceDefaults.tr.error(getClass().getName(), " ", "skDnldDone: mgmt in reg fo or fb but target not recorded");
            }

            clearDownloadVersions();
        }
    }

    /**
     * Ignored while already soft resetting or before call control exists; otherwise it ends every
     * call, marks lines down and shuts call control with the current cause.
     */
    public void onIpInvalid() {
        if (mgmtState == 9 || !ccInitialized) {
            return;
        }

        TraceDefaults.tr.notice(getClass().getName(), " ", "ipInvalid(): Mgmt Interface going out of service..");

        adapter.cfgRetryTimer.cancel();
        adapter.skHandler.cleanupDnldSet();
        adapter.skHandler.activateDefaultSet(false);

        // All calls are ended before the lines are marked unregistered and the UI goes out of
        // service.
        ObjectCollection currCallHandles = ObservedCallList.getAllCallHandles();
        ObservedCallList.endAllCallsFromList(currCallHandles);
        currCallHandles.clear();

        // Mark all lines unregistered
        markLinesUnregistered();

        //mark that UI should inform user of no service
        adapter.mgmtSink.outOfService();

        inService = false;

        mgmtState = 9;

        adapter.fullyRegistered.setValue(false);
        // Java evaluates the arguments left to right, so shutdownCause is read before
        // getReasonInfo2 resets it to 0.
        NativeCC.shutdownCC(shutdownCause, getReasonInfo2(shutdownCause));
    }

    /**
    * Builds the reason text for the unregistration; for a version
    * mismatch it lists the mismatched files separated by commas.
    *
    * @input unregReason - reason for unregestration
    */
    private String getReasonInfo2(int unregReason) {
        StringBuffer reasonText = null;

        switch (unregReason) {
            case 100:
                // only return 1 string with a set of commmas used to separate the
                // mismatched entities for this case
                boolean isPrevReason = false;
                // A mask of 0 with cause 100 still yields a single space rather than an empty
                // string.
                if(verMismatchType == 0){
                    reasonText = new StringBuffer(" ");
                }
                else{
                     reasonText = new StringBuffer();
                }

                if((verMismatchType & 1) == 1 )
                {
                    reasonText.append("Config");
                    isPrevReason = true;
                }
                if((verMismatchType & 2) == 2 )
                {

                    if(isPrevReason){
                        reasonText.append(",Softkey");
                    }
                    else{
                        reasonText.append("Softkey");
                        isPrevReason = true;
                    }
                }
                if((verMismatchType & 4) == 4 )
                {
                    if(isPrevReason){
                         reasonText.append(",Dialplan");
                    }
                    else{
                         reasonText.append("Dialplan");
                    }
                }
                //enums need to be reset now
                verMismatchType = 0;
                break;

            default:
                reasonText = new StringBuffer(" ");
                break;
        }

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", "getReasonInfo(): vermismatchType=" + verMismatchType
                    + "reason String ="+ reasonText);
        }

        // this is used only to set the reason in the unreg request; set to a default value
        shutdownCause = 0;

        return reasonText.toString();
    }

    /**
     * Takes the interface out of service in state 9 and restarts the config service, which begins
     * a fresh config download cycle.
     */
    public void onRetryUnprovisioned() {
        TraceDefaults.tr.notice(getClass().getName(), " ", "retryCfgUnprovisioned:Mgmt Interface Going out of Service..");

        adapter.fullyRegistered.setValue(false);
        //mark that UI should inform user of no service
        adapter.mgmtSink.outOfService();
        inService = false;
        mgmtState = 9;
        adapter.skHandler.cleanupDnldSet();
        ((ConfigService) SystemManager.getModuleForClass(ConfigService.class).getInterface(ConfigService.class)).startService();
    }

    /**
     * A conservative call to be on the safe side of things
     * before we are shutting the mgmt interface we should mark all
     * lines unregistered
     */
    private void markLinesUnregistered() {
        TraceDefaults.tr.notice(getClass().getName(), " ", "markLinesAsUnreg:conservative mark prior to shutting interface");
        for (int inst = 1; inst <= LineCountConfig.getLineCount(); inst++) {
            int lineFeatureID = 255;
            try
            {
                lineFeatureID = SipLineProperty.getInstance(inst).featureID;
            } catch (NoSuchPropertyException e) {
                TraceDefaults.tr.warn(getClass().getName() , " " , "No such property exception");
            }
            switch(lineFeatureID) {
                case 9:
                case 23:
                    //mark line as unregistered
                    adapter.mgmtSink.setLineRegistered(inst, false);
                default:
                    break;
            }
        }
    }

    /**
     * Prepares a soft reset: restores pre-failover settings, clears prompts, flags and the call
     * list, marks lines down and asks call control to shut down, with the next step chosen by
     * onShutdownAck.
     */
    public void onReadyForSoftReset() {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "readyForSoftReset(): mgmtState=" + mgmtState);
        }

        if (mgmtState == 9) {
            return;
        }

        // The config retry timer is cancelled first so a pending retry cannot start a download
        // during the reset.
        adapter.cfgRetryTimer.cancel();
        restorePreFailoverState2();
        showDefaultIdlePrompt();
        setHLogStatus(true);
        adapter.privacyStatus = false;
        adapter.init_required = true;
        // Cleared so the next setCcMode sees no previous mode.
        ccMode = -1;
        SipCcAdapter.subscriptionHandler.unavailable();

        //reset call list and download set
        adapter.callList.cleanup();
        adapter.skHandler.cleanupDnldSet();

        TraceDefaults.tr.notice(getClass().getName(), " ", "readyForSoftReset:mgmt Going out of Service..");

        // Mark all lines unregistered
        markLinesUnregistered();
        //mark that UI should inform user of no service
        adapter.mgmtSink.outOfService();
        inService = false;

        // State 3 came from a version mismatch and becomes 10, which onShutdownAck answers with a
        // selective re-download; any other state becomes 11, which leads to a full config
        // download.
        if (mgmtState == 3) {
            mgmtState = 10;
        } else {
            mgmtState = 11;
        }

        TraceDefaults.tr.notice(getClass().getName(), " ", "readyForSoftReset:calling shutdownCC on call control");

        // Any running throbber is stopped, and a new one is shown only when a DHCP release is
        // still pending.
        if (adapter.restartThrobber != null) {
            adapter.stopThrobber(adapter.restartThrobber);
        }

        if (shouldReleaseDhcp()) {
            adapter.restartThrobber = adapter.startThrobber(Phrases.getPhrase(1091));
        }

        adapter.fullyRegistered.setValue(false);
        NativeCC.shutdownCC(shutdownCause, getReasonInfo2(shutdownCause));
    }

    /**
     * State 12 is checked by onSkDownloadDone, which then skips starting call control again.
     */
    public void setHardReset(){
        mgmtState = 12;
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "NativeCC.ccSetHardReset(true)");
        }
        NativeCC.ccSetHardReset(true);
    }

    /**
     * Determines whether we need to release the DHCP lease.
     *
     * @return true if conditions are met, otherwise false
     */
    private boolean shouldReleaseDhcp() {
        boolean shouldRelease = false;
        boolean releaseOnShutdown = false;

        // if DHCP is enabled, and we have yet to release the lease, release it now
        IpStacksStateProperty ipStacksStateProp = (IpStacksStateProperty)SystemManager
            .getPropertyManager().getProperty("device.settings.network.ipstacksstate");
        BooleanProperty dhcpReleasedProp = (BooleanProperty) SystemManager
            .getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
        shouldRelease = ipStacksStateProp.isDhcpEnabled() && !dhcpReleasedProp.getValue();
        shouldRelease = shouldRelease || releaseOnShutdown;
        return shouldRelease;
    }

    @Override
    public void updateLabelAndSpeeddial(int unit, int index, String speedDialNum, String featlabel) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "updatelinekey():mgmtState="+ mgmtState
               + " line=" + SipCcAdapter.instance + " speedial=" + speedDialNum
               + "FeatLable =" + featlabel + " inService=" + inService);
        }

        if (mgmtState == 1 || mgmtState == 0) {
            return;
        }

        int unitData = 0;
        unitData = SipLineProperty.getInstance(unit).featureID;

        SipLineProperty.getInstance(unit).updatelabelnum(featlabel,speedDialNum);

        switch (unitData) {
            case 2:
                addSpeedDialBlf(unit);
                break;

            case 9:
                addCallingLine2(unit);
                break;

            case 21:
                addSpeedDial(unit);
                break;

            case 23:
                addIntercomLine(unit, index - 1, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void setLineRegistered(final int line, final boolean reg) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "lineNotify():mgmtState=" + mgmtState
               + " line=" + line + " registered=" + reg
               + " inService=" + inService);
        }

        if (mgmtState == 1 || mgmtState == 0) {
            return;
        }

        // When not registering with a proxy, even a false notification counts, since no
        // registration is expected.
        if ((reg || !registerWithProxy) && mgmtState == 4) {
            adapter.callControlStatusSink.clearStatus(5);
            showHomeKeySet();
            refreshCallStatus();
            updateMwiStatus();

            // The connected time is set to now on registration; onRegFailover sets it back to 0.
            final LongProperty p = (LongProperty)LongProperty.getProperty("device.status.connectedtime");
            p.setValue(System.currentTimeMillis());

            adapter.fullyRegistered.setValue(true);
            if (ccMode == 0) {
                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), " ", "sub mgr is available now..");
                }
                SipCcAdapter.subscriptionHandler.available();
            }
            mgmtState = 5;
        }

        if (reg && adapter.init_required && line == 1) {
            // this is the first registration: reset the DND state
            NativeCC.resetDNDState();
            adapter.init_required = false;
        }

        if (inService) {
            adapter.mgmtSink.setLineRegistered(line, reg);
         }
    }

    @Override
    public void setCcmConnStatus(String ccmURL, int status) {
        // Only a known call agent entry gets the indicator; an unknown URL is ignored.
        CallAgentListEntry ccEntry = adapter.callAgentListProperty.findEntry(ccmURL);
        if (ccEntry != null) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "setCcmConnStatus(): Unified CM active status="
                        + status);
            }
            ccEntry.setIndicator(status);
        }
    }

    /*
     * To see if cfwd is local is configured in the phone and then apply the same
     */
    public void applyLocalCfwd() {

        BooleanProperty localCfwdProp = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
        if(localCfwdProp == null) 
            return; 
        if(localCfwdProp.getValue() == true) {
            adapter.skHandler.appendKey("HOME", 102, 0);
        } else {
            // turn off local cfwd
            adapter.mgmtHandler.setCfwdStatus(
                    1, false,
                    "", true);
        }
    }

    @Override
    public void setCfwdStatus(int dnNum, boolean cfwdStatus,
            String cfwdNum, boolean storePersistent) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "updateCfwdStatus(): lineId=" + dnNum
                    + " cfa=" + cfwdStatus + " cfaNum="
                    + cfwdNum);
        }

        adapter.mgmtSink.updateForward(dnNum,
                ForwardType.ALL, (cfwdStatus ? cfwdNum : ""));

        // persist setting if desired
        if (storePersistent) {
            StringProperty sp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ",
                        "updateCfwdStatus:setting the sip cfwd_url property");
            }
            sp.setValue(cfwdNum);
            sp.commit();
        }
    }

    /**
     * Sets each line's MWI lamp from the status byte regardless of policy; the overall lamp at
     * index 0 lights only if a line with status above 0 has policy 1 or 3.
     */
    public void updateMwiStatus() {
        boolean mwiPresent = false;
        byte mwiStatus[] = null;

        ByteArrayProperty statusByteArrayProperty = (ByteArrayProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");

        if (statusByteArrayProperty == null) {
            return;
        }

        mwiStatus = statusByteArrayProperty.getValue();

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "updateMwiStatus:MWI status=" + mwiStatus);
        }

        // Process MWI info only for valid lines.
        for (int dnId = 1; dnId <= LineCountConfig.getLineCount(); dnId++) {
            int policy = SipLineProperty.getInstance(dnId).msgWaitingLampPolicy;
            boolean isPolicyOn = false;

            if ((policy == 1)
                    || (policy == 3)) {
                isPolicyOn = true;
            }

            boolean isMwiOn = false;

            if (mwiStatus[dnId - 1] > 0) {
                isMwiOn = true;
            }

            if ((isMwiOn == true) && (isPolicyOn)) {
                mwiPresent = true;
            }
            adapter.mgmtSink.setMwi(dnId, isMwiOn ? 1 : 0);
        }

        if (mwiPresent) {
            adapter.mgmtSink.setMwi(0, 1);
        } else {
            adapter.mgmtSink.setMwi(0, 0);
        }
    }

    /**
     * Writes an all-zero byte array sized to the line count and commits it, so each line's MWI
     * status reads as off.
     */
    private void resetMwiStatus() {
        final byte mwiStatus[] = new byte[LineCountConfig.getLineCount()];

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", "resetMwiStatus:resetting status to zero");
        }

        final ByteArrayProperty statusBAProp = (ByteArrayProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.sipprofile.local.mwistatus");

        if (statusBAProp == null) {
            TraceDefaults.tr.error(getClass().getName(), " ", "uiMwiStatus:MWI_STATUS property does not exist");
            return;
        }

        statusBAProp.setValue(mwiStatus);
        statusBAProp.commit();
    }

    /**
     * if the status is false the title needs to be updated so the user knows the log is off.
     * On true, reset the entire title.
     *
     * @param status - off/on = false/true
     */
    @Override
    public void setHLogStatus(boolean status) {
        adapter.HLogStatus = status;

        if (! adapter.HLogStatus)
        {
            String msg = Phrases.getPhrase(193);
            adapter.callControlStatusSink.showPrompt(msg, 10, 0);
        } else
        {
            adapter.callControlStatusSink.clearStatus(0);
        }

        refreshCallStatus();
        updateHLogLabel(status);
    }

    /**
     * Show the home feature key set on the home call handle
     */
    final void showHomeKeySet () {
        if (false == adapter.getMediaAvail()) {
            TraceDefaults.tr.warn(getClass().getName(), " ","ShowHomeKeySet: Speaker is disabled !\n");
            adapter.skHandler.selectFeatureKeySet(featureKeySet, "HOME", 0);
            return;
        }
        if (mgmtState != 0 &&
            mgmtState != 1  &&
            mgmtState != 9) {
            adapter.skHandler.selectFeatureKeySet(featureKeySet, "HOME", -1);
        }
    }

    @Override
    public void showDefaultIdlePrompt() {
        labelOverride = null;
        refreshCallStatus();
    }

    /**
     * Sets the label shown in the status line
     *
     * @param newLabel
     */
    @Override
    public void setIdlePrompt(String newLabel) {
        labelOverride = newLabel;
        refreshCallStatus();
    }

    /**
     * In mode 1 the override wins and phrase 1092 is the fallback; in other modes defaultLabel is
     * used and the override is ignored.
     */
    private String getCallUiLabel() {
        String cmLabel = null;
        if (ccMode == 1) {
          if (labelOverride == null) {
            cmLabel = Phrases.getPhrase(1092);
          } else {
            cmLabel = labelOverride;
          }
        }
        else {
          cmLabel = defaultLabel;
        }
        return cmLabel;
   }

    /**
     * This calls the callUiStatusSink interface to update the Call UI on status.
     *
     */
    final void refreshCallStatus() {
        String callUiLabel = null;
        boolean fwdButtonActive = false;
        String cfwdAllNum = null;
        boolean dndActive = false;
        boolean needToPrompt = false;

        // Nothing is shown before the first config or while soft resetting.
        if (mgmtState == 0 || mgmtState == 1 || mgmtState == 9) {
            return;
        }

        if (adapter.restartThrobber != null) {
            // if was soft restarting do a stop throbber
            // when refresh line lable & call status label
            adapter.stopThrobber(adapter.restartThrobber);
        }

        // This is the order of priority
        needToPrompt = needMwiPrompt2();
        cfwdAllNum = getCfwdAllNumber();
        if (cfwdAllNum != null) {
            fwdButtonActive = (!cfwdAllNum.equals(""));
        }
        dndActive = isDndEnabled();

        if (fwdButtonActive) {
            callUiLabel = Phrases.getPhrase(137) + " " + cfwdAllNum;
        } else if (dndActive) {
            callUiLabel = Phrases.getPhrase(57);
            // For DND the locale version picks the phrase: 7.0 or 6.9 give phrase 16, while 7.1 or
            // 8.0 keep phrase 57; a non-numeric part keeps 57.
            String ver[] = StringUtils.split(((StringProperty) StringProperty
                    .getProperty("device.settings.config.localization.userlocale.version")).getValue(), '.');
            try {
                if (Integer.valueOf(ver[0]).intValue() < 7
                        || (Integer.valueOf(ver[0]).intValue() == 7 && Integer
                                .valueOf(ver[1]).intValue() < 1)) {
                    callUiLabel = Phrases.getPhrase(16);
                }
            } catch (NumberFormatException e) {
                // no way to handle it so continue with more generic "DND"
            }
        } else if (needToPrompt) {
            callUiLabel = Phrases.getPhrase(136);
        } else if (!adapter.HLogStatus) {
            callUiLabel = Phrases.getPhrase(193);
        } else {
            callUiLabel = getCallUiLabel();
        }

        adapter.callControlStatusSink.setCallStatus(featureKeySet, callUiLabel);
    }

    private boolean isDndEnabled() {
    	BooleanProperty dndProperty = 
    		(BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        return (dndProperty != null) ? dndProperty.getValue() : false;
	}

    private String getCfwdAllNumber() {
        String fwdAllNumber = null;
        ForwardProperty fProp = (ForwardProperty)adapter.propertyManager.getProperty(ForwardProperty.keyFor(1));
        if (fProp != null) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "getCfwdAllNum:fwdAllNumber=" + fProp.getTarget());
            }
            fwdAllNumber = fProp.getTarget();
        }
        return fwdAllNumber;
    }

    /**
     * checks for msg waiting by looping through the lamp policies
     * of the lines
     */
    private boolean needMwiPrompt2() {
        byte mwi_status[] = null;
        boolean needToPrompt = false;

        ByteArrayProperty statusByteArrayProperty =  (ByteArrayProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.config.sipprofile.local.mwistatus");

        if (statusByteArrayProperty == null) return needToPrompt;

        // mwi_status holds the mwi information for each line
        mwi_status = statusByteArrayProperty.getValue();

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
             TraceDefaults.tr.info(getClass().getName(), " ", "needMwiPrompt(): MWI status=" + mwi_status);
        }

        // Process MWI info only for valid lines.
        for (int dnId = 1; dnId <= LineCountConfig.getLineCount(); dnId++)
        {
            if (mwi_status[dnId - 1] > 0)
            {
                int policy = SipLineProperty.getInstance(dnId).msgWaitingLampPolicy;
                if ((policy == 2) || (policy == 3)) {
                    needToPrompt = true;
                    break;
                }
            }
        }

        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
             TraceDefaults.tr.trace(getClass().getName(), " ", "needMwiPrompt(): promptReqd="
                  + needToPrompt);
        }

        return needToPrompt;
    }

    /**
     * Handle a gmt time notification.
     *
     * @param gmtTime # of seconds of the latest GMT Time.
     */
    @Override
    public void setTime(long gmtTime) {
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(getClass().getName() , " " , "gmtTime = " + gmtTime);
        }
        adapter.timeDateProperty.setTime2(gmtTime * 1000);
    }

    @Override
    public void setPrivacy(int featStatus, boolean active) {
        adapter.privacyStatus = active;
        // update line text with privacy status label
        if (privacyLine != 0) {
            updatePrivacyLabel(privacyLine, active);
        }
    }

    @Override
    public void setDnd(boolean active, boolean reject) {
        boolean option = false;
        if (dndLine != 0) {
            updateDndLabel(dndLine, active);
        }
        adapter.dndState = active;
        adapter.isDndReject = reject;
        if (ccMode == 1) {
            option = true;
        }
        SipCcAdapter.subscriptionHandler.controlBLFButtons(active, reject, option);
    }

    /*
     * Updates the lamp of the HLog feature button, if there is one
     */
    public void updateHLogLabel(boolean status) {
        if (hLogLine != 0) {
            updateFeatureLamp(hLogLine, status);
        }
    }

    /**
     * Update feature (non-line) lamp.
     *
     * @param index Button index of feature lamp
     * @param lampStatus New status of feature lamp.
     */
    private void updateFeatureLamp(int index, boolean lampStatus) {
        int featurex = 0;

        featurex = SipLineProperty.getInstance(index).featureID;

        adapter.mgmtSink.updateButton(index, index - 1,
                 getFeatureName(featurex), 0,
                 LineButtonConstants.FEATURE_ICON.intValue(), lampStatus ? LineButtonConstants.LAMP_ON : LineButtonConstants.LAMP_OFF, 0, 0,
                 featurex);
    }

    @Override
    public void onRegFailover(int reason) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "regFailoverInd(): mgmtState=" + mgmtState);
        }

        if (mgmtState == 9 || mgmtState == 11 || mgmtState == 10) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "regFailoverInd: already soft resetting..");
            }

            return;
        }

        failoverTo = reason;
        fallbackTo = 0;
        mgmtState = 6;

        SipCcAdapter.subscriptionHandler.unavailable();
        // A connected call is kept with the call preservation softkeys and status instead of being
        // ended.
        CallHandle ch = ObservedCallList.getConnectedCall();
        if (ch != null) {
            JPlatUi.uiSelectFeatureKeySet(ch.getCallId(), ch.getLineId(), "CALLPRESERVATION", -1);
            adapter.callControlStatusSink.setCallStatus(ch,
                Phrases.getPhrase(343));
        }
        adapter.setCallUiStatus(Phrases.getPhrase(343));

        // reset the connected time as the phone could become idle now
        final LongProperty p = (LongProperty)LongProperty
            .getProperty("device.status.connectedtime");
        p.setValue(0L);

        adapter.fullyRegistered.setValue(false);

        adapter.mgmtSink.outOfService();
        inService = false;

        // The 1 ms timer ends calls that are not connected; in state 6 its handler also resets the
        // UI for failover.
        if (!adapter.endAllCallsTimer.isRunning()) {
            adapter.endAllCallsTimer.restart(1L,
                    1);
        }

        BooleanProperty emccMode =
                    (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.emccmode");
        // In EMCC mode a failover with reason 2 resumes the config service.
        if (emccMode.getValue() && reason == 2) { // reset the sip profile properties in EMCC mode
        	if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
        		TraceDefaults.tr.trace(getClass().getName(), "?", "Reset SIP Properties !!!");
        	}
        	((ConfigService) SystemManager.getModuleForClass(
                    ConfigService.class).getInterface(ConfigService.class)).resumeService();
        }
    }

    @Override
    public void onLogoutReset() {
        if (adapter.restartThrobber != null) {
            adapter.stopThrobber(adapter.restartThrobber);
        }
        // Stops any throbber and clears the status before the config service is stopped.
        adapter.callControlStatusSink.showStatusWithReset("", 5,
                5, 0);
        ((ConfigService) SystemManager.getModuleForClass(
                ConfigService.class).getInterface(ConfigService.class)).stopService();
    }

    /**
     * Only acts in state 6 or 7; in state 6 it either ends the connected call and waits for
     * setIdle or resumes at once, and in state 7 it enters fallback.
     */
    final void onReadyToRegister() {
        CallHandle ch = null;

        if (TraceDefaults.checkLevel(LogLevel.TRACE))
           TraceDefaults.tr.trace(getClass().getName(), " ", "readyToRegister(): called. mgmtState="
              + mgmtState);
        if (!((mgmtState == 6) || (mgmtState == 7)))
           return;

        if (mgmtState == 6) {
            ch = ObservedCallList.getConnectedCall();

            // With a connected call, the call is ended here and the failover is not resumed.
            // setIdle resumes it when it is reached in state 6.
            if (ch != null) { // special handling for failover case
                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), " ",
    					    "regReadyInFailover(): had connected call case..");
                }
                NativeCC.ccSkEvent(ch.getCallId(), ch.getLineId(),
						"EndCall", 9);
            } else {
                if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
                    TraceDefaults.tr.trace(getClass().getName(), " ",
    					    "regReadyInFailover(): no connected call case..");
                }

                resumeAfterFailover();
            }
        }

		// resumeAfterFailover leaves state 4 or 8, so this check cannot also fire after the
		// failover branch.
		if (mgmtState == 7) {
			enterFallback(true);
		}
    }

    /**
     * utility function used by setIdle() and onReadyToRegister() to
     * enter fallback state
     * @param noCalls - passed on in the fallback response
     */
    private void enterFallback(boolean noCalls) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE))
           TraceDefaults.tr.trace(getClass().getName(), " ", "regReadyInFallback called");

        // The pre-failover softkeys, KPML and dial plan are restored before the fallback response
        // is sent. State 8 then waits for syncConfigVersions.
        restorePreFailoverState2();
        showDefaultIdlePrompt();
		setHLogStatus(true);
        adapter.privacyStatus = false;
        adapter.init_required = true;

		adapter.mgmtHandler.setCfwdStatus(1, false, "",
                    false);
		SipCcAdapter.subscriptionHandler.unavailable();

		NativeCC.ccRegFallbackRsp(1, noCalls);

		TraceDefaults.tr.notice(getClass().getName(), " ", "regReadyInFallback:Mgmt Interface Going out of Service..");

		//mark that UI should inform user of no service
		adapter.mgmtSink.outOfService();

		inService = false;

        adapter.fullyRegistered.setValue(false);

		mgmtState = 8;
	}

    @Override
    public void setIdle(boolean connectedCalls) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName() , " " , "phoneHasNoCalls: mgmtState="+mgmtState);
        }
        if(mgmtState == 7) {
            enterFallback(connectedCalls);
        }
        if(mgmtState == 6) {
            resumeAfterFailover();
        }
	}

    /**
     * Resume after registration failover.
     */
	private void resumeAfterFailover() {
		if(TraceDefaults.checkLevel(LogLevel.TRACE)) {
			TraceDefaults.tr.trace(getClass().getName(), " ", "regReadyInFailover: regFailoverTo=" + failoverTo);
		}

        setHLogStatus(true);
        adapter.privacyStatus = false;
		adapter.init_required = true;

		if (failoverTo == 3) {
			// EMCC failover does not register to SRST
			if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
				TraceDefaults.tr.trace(getClass().getName(), "?", "EMCC faliover won't send register to SRST!");
			}

	        mgmtState = 4;

	        adapter.callControlStatusSink.showStatusWithReset(Phrases.getPhrase(445), 600, 5, 1);
            return;
		}
        if (failoverTo == 1) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE))
                TraceDefaults.tr.trace(getClass().getName(), " ",
                  "regReadyInFailover:sending ccRegFailOverRsp()");

            NativeCC.ccRegFailoverRsp(1);

			mgmtState = 8;
			TraceDefaults.tr.notice(getClass().getName(), " ", "regReadyFailover: Mgmt Interface Going out of Service..");

			//mark that UI should inform user of no service
            adapter.mgmtSink.outOfService();

			inService = false;
		} else {
            resetMwiStatus();

            // turn off local cfwds
            adapter.mgmtHandler.setCfwdStatus(1,
                    false, "", false);

            adapter.cfgRetryTimer.cancel();
            saveFailoverState();
            showDefaultIdlePrompt();

			mgmtState = 4;

            //send line info to gui
            if (initializeLinePlane2(true) < 0)
                return;

            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ",
    						"regReadyInFailover:sending ccRegFailoverRsp");
			}

            NativeCC.ccRegFailoverRsp(2);

		}
	}

    /**
     * Restore KPML and SK to pre-failover state
     */
    private void restorePreFailoverState2() {
        if (TraceDefaults.checkLevel(LogLevel.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ",
                    "restorePreFailoverState():needsRestore=" + needsRestore);

        if (!needsRestore) {
            return;
        }

		restoreKpml2();

        // A missing previous softkey set or dial plan flag sets forceDownload. It is consumed by
        // onCfgDownloadDone in state 2 and passed on by syncConfigVersions.
        if (adapter.skHandler.restorePrevSet() == -1) {
            // No previous set to restore, so forceDownload
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.tr.error(getClass().getName(), " ",
                        "restorePreFailoverState():no previous sk state: set forceDnld to true");
            forceDownload = true;
        }

        // prevDpDownloaded 0 means no dial plan flag was saved before failover.
        if(adapter.prevDpDownloaded != 0) {
            adapter.dpDownloaded = adapter.prevDpDownloaded;
            adapter.prevDpDownloaded = 0;
        } else {
            if(TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.tr.error(getClass().getName(), " ",
                        "restorePreFailoverState():No Previous dp state:set forceDnld to true");
            forceDownload = true;
        }

        // The dial plan is set again after the flag is restored, since getDialplanFileName depends
        // on it.
        NativeCC.ccSetDP(getDialplanFileName());
        needsRestore = false;
    }


    /**
     * Save current failover states to prepare for failover
     */
    private void saveFailoverState() {
        // Set the default SK for Failover mode
        needsRestore = true;
        adapter.skHandler.activateDefaultSet(true);

        // turn KPML off and set the local dial plan
        saveKpml(true);
        adapter.prevDpDownloaded = adapter.dpDownloaded;
        NativeCC.ccSetDP(getDialplanFileName());
    }

    /**
     * Restore saved KPML value
     */
    private void restoreKpml2() {
        IntegerProperty  kpmlType = null;

        if (TraceDefaults.checkLevel(LogLevel.INFO))
           TraceDefaults.tr.info(getClass().getName(), " ", "restoreKpml():prevKpml="
              + KPMLPrevious);

        if (KPMLPrevious != -1) {
            kpmlType = (IntegerProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.kpml");
            if (kpmlType != null) {
                kpmlType.setValue(KPMLPrevious);
                NativeCC.setPropertyCacheInteger(74, KPMLPrevious);
            }

            KPMLPrevious = -1;
        }
    }

    /**
     * Force KPML to be OFF
     * @param doCfgCheck if true, remember the current value for a later restore
     */
    private void saveKpml(boolean doCfgCheck) {
        IntegerProperty  kpmlType = null;
        kpmlType = (IntegerProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.kpml");

        if (kpmlType != null) {
            if (doCfgCheck) {
                KPMLPrevious = kpmlType.getValue();
            }
            kpmlType.setValue(0);
        }

        NativeCC.setPropertyCacheInteger(74, 0);
    }

    /**
     * Build filename of previously downloaded dialplan.
     * @return filename of dialplan
     */
    private String getDialplanFileName() {
        String filePath = " ";

        if (TraceDefaults.checkLevel(LogLevel.INFO))
           TraceDefaults.tr.info(getClass().getName(), " ", "getDpFlieName():dpDownloaded="
              + adapter.dpDownloaded);

        if (adapter.dpDownloaded == 1) {
            filePath = FilePaths.resolve("sip-dialplan.xml");
        }

        return filePath;
    }


    /**
     * Used to reset all archived version numbers
     */
    private void clearDownloadVersions() {
        cfgVersionReq = null;
        dpVersionReq = null;
        skVersionReq = null;
    }

    /**
     * Retry TFTP download of default phone config file
     * or reset the phone if the previous download went through fine.
     */
    public void downloadTftpFile() {
         if (adapter.callList.isIdle() && mgmtState == 5) {
            if (adapter.tftpServerUp == true) {
                JPlatUi.setUnregReason(105);
                JPlatUi.platformResetReq(2);
                return;
            } else {
                final TftpClient tftp = (TftpClient)SystemManager.getModuleForClass(TftpClient.class)
                    .getInterface(TftpClient.class);

                if (adapter.lclTftpFileName == null) {
                    adapter.lclTftpFileName = TempFileNamer.createName("TFTP");
                }

                if (TraceDefaults.checkLevel(LogLevel.TRACE))
                    TraceDefaults.tr.trace(getClass().getName(), " ", "downloadTFTPFile(): askdfile="
                       + "XMLDefault.cnf.xml" + " destfile="
                       + adapter.lclTftpFileName);
                tftp.getFile("XMLDefault.cnf.xml", adapter
						.lclTftpFileName, adapter.tftpListener, false);
            }
        } else {
            startCfgRetryTimer();
        }
    }

    /**
     * Start or restart 'cfg retry timer'.
     * Choose a random wait time and a minimum of 1 minute
     */
    public void startCfgRetryTimer() {
        final int minExp = 60;
        int delta;
        long msecTime;

        // This Boolean indicates that the cfg file is not
        // downloaded or DAD has failed the previous time around.
        adapter.tftpServerUp = false;
        // choose a wait time at least 1 min, and less than 80 sec
        delta = SipCcAdapter.rn.nextInt(20000);
        msecTime = minExp * 1000 + delta;
        TraceDefaults.tr.notice(getClass().getName(), " ",
                "startCfgRetryTimer: starting cfg retry timer(ms)=" + msecTime);
        adapter.cfgRetryTimer.restart(msecTime, 1);
    }

    /**
     * Assumes version is the version requested from Register response, not null
     *
     * @param version to compare to current version
     * @return true if version has changed
     */
    private boolean cfgVersionChanged(String version) {
        boolean versionChanged = false;

        IntegerProperty tftpCode = (IntegerProperty)adapter.propertyManager
            .getProperty("device.settings.config.sipprofile.local.tftpcode");
        if (tftpCode != null && tftpCode.getValue() != 0) {
            // cfg file wasn't downloaded, so retry it later

            TraceDefaults.tr.notice(getClass().getName(), " ",
                                   "cfgVerChanged: cfg file was not downloaded so no need to check ver");
            startCfgRetryTimer();
            return versionChanged;
        }
        if (version == null || version.equals("")) {
        // doesn't include version, so no need to check it.
            return versionChanged;
        }

        // config file was downloaded OK, so check down-loaded version
        final StringProperty versionStampProperty = (StringProperty)adapter.
            propertyManager.getProperty("device.settings.config.versionstamp");

        if (versionStampProperty != null) {
            // Any difference from the stored stamp counts as changed; a missing stamp property
            // reports no change.
            versionChanged = (!versionStampProperty.getValue().equals(version));
        }

        if (versionChanged && versionStampProperty != null) {
            TraceDefaults.tr.notice(getClass().getName(), " ",
						"cfgVerChanged: current="+versionStampProperty+"passed="+version);
        }

        return versionChanged;
    }

    /**
     * Assumes version is the version requested from Register response, not null
     * Assumes "null" is the value the DP version is set to when no version is known
     *
     * @param version - version to compare to current version
     * @return true if version has changed
     */
    private boolean dpVersionChanged(final String version) {
        boolean versionChanged = false;

        // doesn't include version, so no need to check it.
        if (version == null || version.equals("")) {
            return versionChanged;
        }

        final StringProperty versionStampProperty =
            (StringProperty)adapter.
                propertyManager.getProperty("device.settings.config.sipprofile.dialplan.verstamp");

        if (versionStampProperty != null) {
            if (versionStampProperty.getValue().equals("null")) {
                TraceDefaults.tr.notice(getClass().getName(), " ",
    					"dpVerChanged: no version to check against: current="+
    						versionStampProperty);
                versionChanged = false;
            } else {
                versionChanged =
                    !versionStampProperty.getValue().equals(version);
            }
        }

        if (versionChanged && versionStampProperty != null) {
            TraceDefaults.tr.notice(getClass().getName(), " ",
					"dpVerChanged: current="+versionStampProperty+"passed="+version);
        }

        return versionChanged;
    }


    /**
     * Assumes version is the version requested from Register response, not null
     * Assumes "null" is the value the SK version is set to when no version is known
     *
     * @param version  version to compare to current version
     * @return true if version has changed
     */
    private boolean skVersionChanged(String version) {
        boolean versionChanged = false;

        // doesn't include version, so no need to check it.
        if (version == null || version.equals("")) {
            return versionChanged;
        }

        final StringProperty versionStampProperty =
            (StringProperty)adapter.
                propertyManager.getProperty("device.settings.config.sipprofile.softkeys.verstamp");

        if (versionStampProperty != null) {
            if (versionStampProperty.getValue().equals("null")) {
                TraceDefaults.tr.notice(getClass().getName(), " ",
    					   "skVerChanged: no version to check against: current="+
    						versionStampProperty);
                versionChanged = false;
            } else {
                versionChanged =
                    !versionStampProperty.getValue().equals(version);
            }
        }

        if (versionChanged && versionStampProperty != null) {
            TraceDefaults.tr.notice(getClass().getName(), " ",
					"skVerChanged: current="+versionStampProperty+"passed="+version);
        }

        return versionChanged;

    }

    /**
     * A forced or changed config restarts the config service and returns, since that download
     * reaches onCfgDownloadDone and handles the other files; otherwise only changed files are
     * fetched.
     */
    private void redownloadFilesAsRequired(String cfgVer, String dpVer, String skVer, boolean forceDnld){
        if (TraceDefaults.checkLevel(LogLevel.TRACE))
            TraceDefaults.tr.trace(getClass().getName(), " ", "rednldFilesAsRequired(): forceDownload="+forceDnld);

        //download cfg first if force download is true, else check if cfg changed
        if (forceDnld || cfgVersionChanged(cfgVer)) {
            ((ConfigService) SystemManager.getModuleForClass(
                    ConfigService.class).getInterface(ConfigService.class)).startService();
            return;
        }

        //download dp file if changed
        if(dpVersionChanged(dpVer))
            adapter.downloadDPFile();

        //donwload sk file if changed
        if (skVersionChanged(skVer)) {
            // When the softkey file is fetched its handler drives onSkDownloadDone; otherwise the
            // call below stands in for it.
            adapter.skHandler.downloadSoftkeyFile();
        }
        else{
           //emulate the callback for sk download done
           onSkDownloadDone();
        }
    }

    @Override
    public void syncConfigVersions(String cfgVer, String dpVer, String skVer) {
        if (TraceDefaults.checkLevel(LogLevel.INFO))
           TraceDefaults.tr.info(getClass().getName(), " ", "syncCfgVers(): called..");

        // Any null version ignores the whole call and keeps the stored versions.
        if(cfgVer == null || dpVer == null || skVer == null)
           return;

        if (mgmtState != 8 && mgmtState != 5) {
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "syncCfgVers(): in mgmtState="+mgmtState);
            }
            return;
        }

        dpVersionReq = dpVer;
        skVersionReq = skVer;
        cfgVersionReq = cfgVer;

        if(mgmtState == 5) {
            boolean cfgVerMismatch = cfgVersionChanged(cfgVer);
            boolean dpVerMismatch = dpVersionChanged(dpVer);
            boolean skVerMismatch = skVersionChanged(skVer);
            if (cfgVerMismatch || dpVerMismatch || skVerMismatch ) {
                TraceDefaults.tr.warn(getClass().getName(), " ", "syncCfgVers():MGMT_REGTD:cfgVerMismatch=" + cfgVerMismatch
                + " dpVerMismatch=" + dpVerMismatch + " skVerMismatch=" + skVerMismatch);

                mgmtState = 3;
                shutdownCause = 100;
                // Builds the mask from the three checks: config and dial plan mismatching give 1 |
                // 4 = 5, reported later as Config,Dialplan.
                verMismatchType = (cfgVerMismatch ? 1: 0) | (skVerMismatch ? 2: 0)
                                | ( dpVerMismatch ? 4: 0);
                if(TraceDefaults.checkLevel(LogLevel.INFO)){
                    TraceDefaults.tr.info(getClass().getName(), " ", "syncCfgVers():MGMT_REGTD:setting lastRestart cause as ver mismatch type="+verMismatchType);
                }

                // State 3 is set before the reset request so onReadyForSoftReset moves to 10 and
                // onShutdownAck re-downloads selectively.
                JPlatUi.setUnregReason(shutdownCause);
                JPlatUi.platformResetReq(2);
            }
        }
        else if(mgmtState == 8) {
            //state is to allow for soft reinit when versions mismatch on server
            //register
            mgmtState = 2;
            if (TraceDefaults.checkLevel(LogLevel.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", "syncCfgVers():AWAITING_CFG_SYNC: will rednld files as reqd");
            }
            redownloadFilesAsRequired(cfgVer, dpVer, skVer, forceDownload);
        }
    }

    @Override
    public void onRegFallback(int reason) {
        if (TraceDefaults.checkLevel(LogLevel.TRACE))
           TraceDefaults.tr.trace(getClass().getName(), " ", "regFallbackInd() called..");

        if (mgmtState == 9 || mgmtState == 11 || mgmtState == 10) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE))
               TraceDefaults.tr.trace(getClass().getName(), " ", "regFallbackInd():already resetting..");

            return;
        }

        fallbackTo = reason;
        failoverTo = 0;
        mgmtState = 7;

		// When idle, fallback proceeds at once; otherwise it waits for setIdle.
		if (adapter.callList.isIdle()) {
			setIdle(false);
       }
	}

	@Override
	public void onRegFailoverConfirm() {

		if (mgmtState == 8 || mgmtState == 6) {
			mgmtState = 4;
			onSkDownloadDone();
		} else if (mgmtState == 7) {
			mgmtState = 4;
		}
	}

    /**
     * Notifies the registration state of all calling and intercom lines
     * @param registered
     */
    @Override
    public void setAllLinesRegistered(boolean registered) {
        for (int inst = 1; inst <= LineCountConfig.getLineCount(); inst++) {
            int lineFeatureID = SipLineProperty.getInstance(inst).featureID;
            switch (lineFeatureID) {
                case 9:
                case 23:
                    setLineRegistered(inst, registered);
                   break;

               default:
                   break;
               }
           }
    }

    @Override
    public void onRegAllFailed() {
        TraceDefaults.tr.error(getClass().getName(), " ", "regAllFailed(): mgmtState="+ mgmtState);

        if (mgmtState == 9 || mgmtState == 11 || mgmtState == 10) {
            if (TraceDefaults.checkLevel(LogLevel.TRACE))
               TraceDefaults.tr.trace(getClass().getName() , " " , "regAllFailed():already resetting..");
            return;
        }

        adapter.fullyRegistered.setValue(false);
        // Registration was refused on every line (24): the unregistration alarm reports it.
        JPlatUi.setUnregReason(24);
        //mark that UI should inform user of no service
        adapter.mgmtSink.outOfService();
        inService = false;
        mgmtState = 11;
        CallHandle ch = ObservedCallList.getConnectedCall();
        if(ch != null) {
            JPlatUi.uiSelectFeatureKeySet(ch.getCallId(), ch.getLineId(), "CALLPRESERVATION", -1);
            adapter.callControlStatusSink.setCallStatus(ch, Phrases.getPhrase(343));
        }
        adapter.setCallUiStatus(Phrases.getPhrase(343));
        if (! adapter.endAllCallsTimer.isRunning()) {
            adapter.endAllCallsTimer.restart(1L, 1);
        }
    }

    @Override
    public void setCcMode(final int ccModeArg) {
        StringProperty sp = null;
        if (TraceDefaults.checkLevel(LogLevel.TRACE)) {
            TraceDefaults.tr.trace(getClass().getName(), " ", "setCcMode():mode=" + ccModeArg);
        }

        final int prevMode = ccMode;

        this.ccMode = ccModeArg;

        if (ccModeArg == 0) {
            sp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri");
            if (sp != null && !sp.getValue().equals("")) {
                adapter.mgmtSink.setAbbrDialEnabled(true);
            } else {
                adapter.mgmtSink.setAbbrDialEnabled(false);
            }
        } else if (ccModeArg == 1) {
            // A first mode 1 since start or since a soft reset forces the next file download.
            if (prevMode == -1) {
                // first mode since start: force the download
                forceDownload = true;
            }
            adapter.mgmtSink.setAbbrDialEnabled(false);

            // reset the line plane
            resetLineStates();

            // apply the stored call forward URL
            sp = (StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");
            // A stored forward URL is applied and stored again; an empty one turns forwarding off.
            if (sp != null) {
                adapter.mgmtHandler.setCfwdStatus(1,
                        !sp.getValue().equals(""), sp.getValue(), true);
            }

            // Reset the MWI status
            resetMwiStatus();

            // turn off kpml
            saveKpml(false);
            // set the dial plan
            NativeCC.ccSetDP(getDialplanFileName());

            // restore the default sk set
            adapter.skHandler.activateDefaultSet(false);
        } else {
            adapter.mgmtSink.setAbbrDialEnabled(false);
            // Reset the MWI status
            resetMwiStatus();
        }

    }

    @Override
    public void onShutdownAck() {
        TraceDefaults.tr.notice(getClass().getName(), " ", "shutdownAck(): mgmtState=" + mgmtState);

        if(mgmtState == 10) {
            mgmtState = 9;
            if(TraceDefaults.checkLevel(LogLevel.TRACE)) {
                TraceDefaults.tr.trace(getClass().getName(), " ", "shutdownAck(): soft reinit: selectively dlnd files");
            }
            redownloadFilesAsRequired(cfgVersionReq, dpVersionReq, skVersionReq, false);
        }
        else if(mgmtState == 11){
            mgmtState = 9;
            if (TraceDefaults.checkLevel(LogLevel.TRACE))
               TraceDefaults.tr.trace(getClass().getName(), " ", "shutdownAck(): soft resetting: will start with cfg dnld ");
            ((ConfigService) SystemManager.getModuleForClass(
                    ConfigService.class).getInterface(ConfigService.class)).startService();
        }
    }

    /**
     * Picks a random even media port that differs from the last one used.
     */
    @Override
    public int getRtpPort() {
        int port = 0;

        while (port == 0) {
            // nextInt bound end - start + 1 keeps the result within start and end inclusive.
            port = SipCcAdapter.mediaStartPort + SipCcAdapter.rn.nextInt(SipCcAdapter.mediaEndPort - SipCcAdapter.mediaStartPort
                    + 1);
            port = port & ~1; // make even
            if (port == SipCcAdapter.lastUsedPort) {
                port = 0;
            }
        }

        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", "assignMediaPort: start=" + SipCcAdapter.mediaStartPort + " end="
               + SipCcAdapter.mediaEndPort + " allocated port is= "
               + port);
        }

        SipCcAdapter.lastUsedPort = port;
        return port;
    }

    /**
     * Makes the start port even and resets it to 16384, also writing that back to the property,
     * when it is below 16384 or above end - 4; 16385 becomes 16384.
     */
    public void loadMediaStartPort() {
        int intVal;
        IntegerProperty mediaStartPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.startmediaport");

        if (mediaStartPort == null)
        {
            return;
        }

        intVal = mediaStartPort.getValue();
        if ((intVal & 1) == 1)
        {
            intVal &= ~1; // make even
        }

        if (intVal < 16384 || intVal > (SipCcAdapter.mediaEndPort - 4))
        {
            SipCcAdapter.mediaStartPort = 16384;
            mediaStartPort.setValue(SipCcAdapter.mediaStartPort);
        } else {
            SipCcAdapter.mediaStartPort = intVal;
        }
    }

    /**
     * Makes the end port even and resets it to 32766 when it is above 32766 or not more than start
     * + 4; with start 20000, an end of 20003 becomes 20002 and then 32766.
     */
    public void loadMediaEndPort() {
        int intVal;
        IntegerProperty mediaEndPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.stopmediaport");
        if (mediaEndPort == null)
        {
            return;
        }
        intVal = mediaEndPort.getValue();
        if ((intVal & 1) == 1)
        {
            intVal &= ~1; // make even
        }

        if (intVal > 32766 || intVal <= (SipCcAdapter.mediaStartPort + 4))
        {
            SipCcAdapter.mediaEndPort = 32766;
            mediaEndPort.setValue(SipCcAdapter.mediaEndPort);
        } else {
            SipCcAdapter.mediaEndPort = intVal;
        }
    }

    @Override
    public void updateKpml(int newKpml) {
        IntegerProperty  kpmlType = null;

        if (TraceDefaults.checkLevel(LogLevel.INFO))
           TraceDefaults.tr.info(getClass().getName(), " ", "updateKpml():new kpml val="
              + newKpml);

        kpmlType = (IntegerProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.kpml");
        if (kpmlType != null) {
            kpmlType.setValue(newKpml);
            NativeCC.setPropertyCacheInteger(74, newKpml);
        }

        NativeCC.ccSetDP(getDialplanFileName());
    }


    /**
     * Timer handler for the end call timer expiry.
     */
    public void onEndAllCallsTimer() {
        if (TraceDefaults.checkLevel(LogLevel.INFO))
           TraceDefaults.tr.info(getClass().getName(), " ", "handleEndAllCallsTimer: Timer fired.. mgmtState="
              + mgmtState);
        ObjectCollection allActiveCalls = ObservedCallList.getAllCallsNotConnected();
        ObservedCallList.endAllCallsFromList(allActiveCalls);
        allActiveCalls.clear();
        if(mgmtState == 6)
            adapter.mgmtSink.reset(ResetType.FAILOVER);
        if(mgmtState == 11) {
            JPlatUi.platformResetReq(2);
        }
    }

    /**
     * Check to determine if when a call request has been made the speaker(either on or off hook)/
     * handset has not been disabled.
     */
    @Override
    public boolean isActive() {
        if(!adapter.speakerOn)
        {
            if(adapter.hookState == HookSwitchFeature.ON_HOOK.getCode())
            {
                if(!adapter.headsetOn)
                {
                    if (TraceDefaults.checkLevel(LogLevel.TRACE)){
                        TraceDefaults.tr.trace(getClass().getName(), " ",
                            "Can't initialze the call. Reason: Speaker/Headset Disabled.");
                        }
                    adapter.callControlStatusSink.showPrompt(Phrases.getPhrase(341), 3, 4);
                    return false;
                }
            }
        }
        return true;
    }

}

/*
 * Turns a parsed SIP configuration into committed device properties and keeps the native
 * call-control property cache in step with those properties. applyConfig and
 * applyCallManagerDefaults copy parsed XML parameter objects into an XmlSipConfigObject and fill
 * fixed defaults for any missing section. setProtocolConfigProperties2 then detaches the property
 * listener and commits call managers, NTP, lines, SIP stack, call features and profile values
 * through PropertyHelper. startRegistration calls finishCommit unless the EMCC update flag is set;
 * finishCommit reattaches the listener, pushes every registered value into NativeCC and raises the
 * changed flags. createDefaultProperties builds the defaults and fills the static name-to-id table
 * that cachePropertyValue needs, so a property without an id never reaches the native cache.
 */
package cip.cfg;

import cip.callagent.FeatureButtons;
import cip.callagent.LineFeature;
import cip.callagent.ServiceUrlFeature;
import cip.callagent.SpeedDialFeature;
import cip.io.DnsResolver;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.ByteProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CertificateService;
import cip.setg.StatusProperty;
import cip.sipcc.NativeCC;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sipcc.SipLineProperty;
import cip.system.QueueManager;
import cip.system.SystemManager;
import cip.xml.CallManagerSettings;
import cip.xml.SipCallFeatureSettings;
import cip.xml.SipLineSettings;
import cip.xml.SipProfileSettings;
import cip.xml.SipProxySettings;
import cip.xml.SipStackSettings;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

final class SipProfileConfig extends ConfigHandler {
    /**
     * Static map from a property name to the Integer id that NativeCC uses for that property.
     * registerPropertyId fills it while the defaults are created, and cachePropertyValue reads it.
     * Every instance shares the one table.
     */
    private static Hashtable propertyIds;
    /**
     * Lowest register expiry that commitSipStackConfig accepts. It also sets the smallest allowed
     * gap between the register expiry and the register delta.
     */
    private static int minRegisterExpires = 25;
    /**
     * Line count, read once when the object is built. It sizes the MWI status array and the change
     * mask. It is also the offset from a primary line button to its secondary copy: with 6 lines,
     * button 2 pairs with button 8.
     */
    private final int lineCount = LineCountConfig.getLineCount();
    /**
     * Delta that replaces a configured register delta when that delta is not below the register
     * expiry.
     */
    private static int defaultRegisterDelta = 5;
    /**
     * Static flag that records whether the listener is attached. addListenersAndCache and
     * removeListeners check it, so the patterns are not added twice or removed while detached.
     */
    private static boolean listening = false;


    /**
     * Allowed preferred-codec strings. The same array is passed to createStringMatchProperty for
     * the default and to commitStringMatchProperty for configured values.
     */
    private static String[] codecNames = {
        "g711alaw",
        "g711ulaw",
        "g729a",
        "g722",
        "iLBC",
        "none"
    };

    private static String[] autoAnswerModes = {
        "speaker",
        "headset",
        "auto answer with speakerphone",
        "auto answer with headset"
    };

    private static String[] transportModes = {
        "unicast",
        "directedbroadcast"
    };

    /**
     * Allowed user-info strings for the userinfo property, which is created with none.
     */
    private static String[] userInfoModes = {
        "phone",
        "ip",
        "none"
    };

    /**
     * Allowed DTMF out-of-band strings. The default is created as avt.
     */
    private static String[] outOfBandModes = {
        "none",
        "avt",
        "avt_always"
    };

    /**
     * Only hands the queue manager to ConfigHandler. The id table and the default properties are
     * set up later, by createDefaultProperties.
     */
    SipProfileConfig (QueueManager queueManager) {
        super(queueManager);
    }


    /**
     * Adds the SIP deregistration alarm property on top of whatever the base class ensures. It is
     * created only when absent, so an existing alarm value survives repeated calls.
     */
    @Override
    void ensureAlarmProperty() {
        super.ensureAlarmProperty();
        if (!properties.propertyExists("device.deregistration.alarm.info.0"))
            properties.addProperty(
                new SipEnhancedAlarmInfo(), "device.deregistration.alarm.info.0", true);
    }

    /**
     * Default SIP port. The same literal 5060 appears below as the default for call manager, SRST,
     * proxy and line ports.
     */
    @Override
    int getDefaultPort() {
        return 5060;
    }

    /**
     * Records a TFTP result. The code is committed to the local tftpcode property before anything
     * else. Most codes then append a timestamped status message made of a localized phrase, a
     * colon and the status text.
     */
    @Override
    protected void reportTftpStatus(int code, String status) {
        // commit the local TFTP status code
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.local.tftpcode", code);
        // Code 0 does nothing beyond the commit. Code 9 revalidates both TFTP addresses instead of
        // posting a phrase. Codes 2, 4, 7 and 10 each post their own phrase, and every other code
        // falls to the default phrase.
        switch (code) {
            case 0:
                break;

            case 2:
                StatusProperty expiresStatusProp = (StatusProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                expiresStatusProp.addTimestampedValue
                    (Phrases.getPhrase(467) + " : " + status);
                break;

            case 4:
                StatusProperty connFailStatusProp = (StatusProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                connFailStatusProp.addTimestampedValue
                    (Phrases.getPhrase(468) + " : " + status);
                break;

            case 7:
                StatusProperty fileNotFoundProp = (StatusProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                fileNotFoundProp.addTimestampedValue
                    (Phrases.getPhrase(403) + " : " + status);
                break;

            // Both addresses are checked with commit true. Each non-empty address whose CTL lookup
            // type is neither 2 nor 3 can therefore post its own message.
            case 9:
                checkTftpAddress("device.settings.network.tftpaddress1", true);
                checkTftpAddress("device.settings.network.tftpaddress2", true);
                break;

            case 10:
                StatusProperty unsupportedProp = (StatusProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                unsupportedProp.addTimestampedValue
                    (Phrases.getPhrase(710) + " : " + status);
                break;

            default:
                StatusProperty connStatusProp = (StatusProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                connStatusProp.addTimestampedValue
                    (Phrases.getPhrase(469) + " : " + status);
                break;
        }
    }

    @Override
    void onTftpStateChanged (int state) {
    }

    /**
     * Returns true only for a non-empty address when the certificate service answers lookupCTL(1)
     * with type 2 or 3. An empty address returns false and posts nothing. With commit set, a
     * rejected non-empty address posts a timestamped phrase followed by the address. The name must
     * denote a StringProperty, because it is cast without a check.
     */
    private boolean checkTftpAddress(String name, boolean commit) {
        StringProperty stringProp = (StringProperty)
            SystemManager.getPropertyManager().getProperty(name);
        if (!stringProp.getValue().equals("")) {
            // The lookup argument does not depend on the address being checked. Both TFTP address
            // checks therefore see the same type answer at any one time.
            int type = ((CertificateService)
                    SystemManager.getModuleForClass(CertificateService.class).getInterface(CertificateService.class)).lookupCTL(1);

            if ((type == 3 || type == 2))
                return true;
            else {
                if (commit) {
                    StatusProperty statusProperty = (StatusProperty)
                        SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    statusProperty.addTimestampedValue
                        (Phrases.getPhrase(755) + " : " +
                         stringProp.getValue());
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Listener callback for the patterns that addListenersAndCache registers. Each change is first
     * pushed to the native cache, but only if its name has a registered id. A TFTP address change
     * is then revalidated. A hostname change rebuilds the configuration file name, so host phone1
     * gives phone1.cnf.xml.
     */
    @Override
    public void propertyChanged(Property property) {
        cachePropertyValue(property);
        if (property.getName().equals(
                "device.settings.network.tftpaddress1")) {
            checkTftpAddress("device.settings.network.tftpaddress1", true);
        } else if (property.getName().equals(
                       "device.settings.network.tftpaddress2")) {
            checkTftpAddress("device.settings.network.tftpaddress2", true);
        } else if (property.getName().equals(
                       "device.settings.network.hostname")) {
            configFileName =
                ((StringProperty) property).getValue() + ".cnf.xml";
        }
    }

    /**
     * Completes a configuration pass. The handler's config object is updated from its current
     * state, the listener is attached and all registered values are recached, and then the
     * processed and changed flags are committed. Because addListenersAndCache runs first, the
     * listener is already in place when the dialplan and softkeys flags are committed; their names
     * fall under the sipprofile pattern.
     */
    @Override
    void finishCommit () {
        config.update(config.getCurrent());
        addListenersAndCache();
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, false);
        LogHelper.logger.info(getClass().getName(), "?",
                        "commiting CM_CHANGED property");
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.dialplan.changed", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.softkeys.changed", true);
    }

    /**
     * Returns false in every case, so startRegistration always enters its registration branch for
     * this handler.
     */
    @Override
    boolean isRegisterSkipped () {
        return false;
    }

    /**
     * Applies a parsed SIP configuration to the properties and reports whether the call manager
     * set changed. The listener is removed first, so the many commits below are not each cached
     * one by one through propertyChanged. finishCommit attaches it again and recaches every
     * registered value.
     */
    @Override
    boolean setProtocolConfigProperties2(XmlConfigObject o) {

        boolean changeDetected = false;
        XmlSipConfigObject sipObj = (XmlSipConfigObject)o;

        LogHelper.logger.notice(getClass().getName(), " ", "Entering " +
            "setProtocolConfigProperties() at " + System.currentTimeMillis() +
                               " millisecs....<RemoveItLater>");
        removeListeners();

        // The returned flag ends up equal to cmChanged. commitSipSettings returns false, and the
        // final assignment ORs cmChanged back in.
        boolean cmChanged = commitCallManagers(sipObj.callManagers);
        changeDetected = changeDetected | cmChanged;

        // The duration is narrowed to int before the commit.
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.connmonitorduration", (int)sipObj.connMonitorDuration);

        // Transport protocol is committed within 0..5, the same bounds its default is created
        // with.
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.transportlayerprotocol",
            sipObj.transportLayerProtocol, 0, 5);

        commitNtpSettings(sipObj);

        changeDetected = commitSipSettings(sipObj);
        // This flag comes from the SIP profile in applyConfig and is false when the profile is
        // missing.
        PropertyHelper.commitBooleanProperty("device.settings" +
            ".config.sipprofile.disableLocalSpeedDialConfig",
            sipObj.disableLocalSpeedDial);


        LogHelper.logger.notice(getClass().getName(), " ", "Exiting " +
            "setProtocolConfigProperties() at " + System.currentTimeMillis() +
                " millisecs....<RemoveItLater>");

        changeDetected = cmChanged || changeDetected;
        return changeDetected;
    }

    /**
     * Commits each prepared call manager under callmanager1, callmanager2 and so on, in array
     * order. It returns true if any name, secure port or resolved address changed. A change to the
     * plain SIP port alone is committed but does not set the result.
     */
    private boolean commitCallManagers(CallManagerSettings[] member) {
        boolean cmChanged = false;

        // The loop reads name on every element, so every prepared entry needs a name. The name may
        // be empty.
        CallManagerSettings[] cmArray = prepareCallManagers(member);

        for (int i = 0; i < cmArray.length; i++ ) {
            String address;
            // A non-empty name is resolved through DnsResolver with its second argument false. An
            // empty name stores an empty address and skips the lookup.
            if (cmArray[i].name.length() > 0)
                address = DnsResolver.resolve(cmArray[i].name, false);
            else
                address = "";

            boolean nameChanged = false;
            boolean securePortChanged;
            boolean addressChanged;

            // Array index 0 writes the callmanager1 keys: keys are one-based while the array is
            // zero-based.
            nameChanged = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                    + ".name", cmArray[i].name);

            PropertyHelper.commitIntegerProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                    + ".sipport", cmArray[i].sipPort);

            securePortChanged = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                    + ".securesipport", cmArray[i].secureSipPort);

            addressChanged = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1)
                    + ".address", address);

            // Any one of the three tracked changes marks the whole call manager set as changed.
            // Later entries do not reset the flag.
            if (nameChanged || securePortChanged || addressChanged)
                cmChanged = true;
        }

        return cmChanged;
    }

    /**
     * Commits both NTP server addresses with their modes. The modes are stored in lower case, and
     * toLowerCase needs them to be non-null; applyConfig supplies empty strings when no servers
     * are configured.
     */
    private void commitNtpSettings(XmlSipConfigObject sipObj) {
        // dontpcfg gets a fixed prefix followed by the current time in milliseconds. Its value
        // therefore differs on each call, and the commit sees a new value even when the NTP
        // settings are unchanged.
        Long foo = new Long(System.currentTimeMillis());
        String enableNTP = "Go For It" + foo.toString();
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpaddr1", sipObj.ntpAddress1);
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpmode1",
            sipObj.ntpMode1.toLowerCase());
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpaddr2", sipObj.ntpAddress2);
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpmode2",
            sipObj.ntpMode2.toLowerCase());
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.dontpcfg", enableNTP);
    }

    /**
     * Runs the four SIP sections in a fixed order: lines, SIP stack, call features, then profile.
     * Nothing in this method sets the returned flag, so it returns false.
     */
    private boolean commitSipSettings(XmlSipConfigObject sipObj) {

        boolean changeDetected = false;

        commitLineConfig(sipObj);
        commitSipStackConfig(sipObj);
        commitCallFeatures(sipObj);
        commitSipProfile(sipObj);
        return changeDetected;
    }

    @Override
    void resetSipLineProperties () {
        // The trace message reads instances 1 and 1 + lineCount only to show their names.
        if (LogHelper.isEnabled(LogLevel.TRACE)) {
           LogHelper.logger.notice(getClass().getName(), "?",
                "resetConfigSIPProperties, The 1st Primary Line: "
                + SipLineProperty.getInstance(1).name
                + "The 2nd Primary Line: "
                + SipLineProperty.getInstance(1 + lineCount).name);
        }

        // The loop bound is read from LineCountConfig each time, while the secondary offset uses
        // the lineCount captured when the object was built.
        for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            SipLineProperty sipLine = SipLineProperty.getInstance(i);
            // copy secondary lines if they're created.
            if (Property.propertyExists(
                    SipLineProperty.createPropertyName(i + lineCount))) {
                sipLine.copySipLineProperty(
                    (SipLineProperty.getInstance(i + lineCount)), false);
            } else {
                // Clearing without a commit leaves it to the caller to decide when the cleared
                // values are published.
                sipLine.clearAllWithoutCommit();
            }
        }
    }

    // A line needs no update only if both the current and the new feature ID
    // are 9 or 23 and the new name equals the current name.
    boolean lineNeedsUpdate (int index, SipLineSettings sipLine) {
        // The current name and feature ID are read from the stored SipLineProperty for that
        // button, so this must run before updateSipLineProperty overwrites them; commitLineConfig
        // keeps that order. A null setting counts as a change. Example: stored 9 with name 1001
        // and new 23 with name 1001 gives false; new 2 with any name gives true.
        boolean ret = true;
        if (sipLine == null) return ret;
        String currentLineName =
                            SipLineProperty.getInstance(index).name;
                        int currentLineFeatureId =
                            SipLineProperty.getInstance(index).featureID;
        // An empty stored name returns true before the feature IDs are compared, so a line that
        // was blank always counts as changed.
        if (currentLineName.equals("")) return ret;

        if  ((sipLine.featureID == 9) ||
            (sipLine.featureID == 23)) {
            if ( (currentLineFeatureId == 9) ||
                (currentLineFeatureId == 23)) {
                if ((!currentLineName.equals(sipLine.name))) {
                    ret = true;
                }else {
                    ret = false;
                }
            }
        }
        return ret;
    }
    /**
     * Zeroes the MWI status byte of each line whose mask byte is exactly 1, then stores and
     * commits the array. Only the first lineCount entries are visited, so both arrays need at
     * least lineCount bytes. Example: status 1,1,1 with mask 0,1,0 becomes 1,0,1.
     */
    void applyMwiChangeMask (byte[] changeMask) {
        ByteArrayProperty arr =
                (ByteArrayProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.sipprofile.local.mwistatus");
                // Without the mwistatus property nothing is changed. createProfileDefaults creates
                // it with one byte per line.
                if (arr == null) return;
        LogHelper.logger.debug(getClass().getName(), " ",
            "currentMwimask=" + arr.getValue() + " changeMask=" + changeMask);
        // The array from getValue is edited in place and then passed back through setValue before
        // the commit.
        byte[] b = arr.getValue();
        for(int i = 0; i < lineCount; i++) {
            if(changeMask[i] == 1) {
                b[i] = 0;
            }
        }
                arr.setValue(b);
        arr.commit();
    }

    private void commitLineConfig(XmlSipConfigObject sipObj) {
        String idOwner = null;
        short lineID;
        // Becomes the MWI mask: 1 marks a button whose line identity changed, per lineNeedsUpdate.
        byte[] lineChangeArray = new byte[lineCount];
        // Records which buttons the configuration named. Buttons still false after marking are
        // cleared below.
        boolean lineReceived[] = new boolean[LineCountConfig.getLineCount()];
        BooleanProperty emccMode = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.emccmode");

        // In EMCC mode, when the first secondary line property does not exist yet, each primary
        // with a non-zero button is cleared into and copied to its secondary slot with commit.
        // resetSipLineProperties can later restore the primaries from these copies. If the first
        // secondary already exists, the whole copy step is skipped.
        if (emccMode.getValue() == true) {
        //Check if secondary line properties exist.
        if(!Property.propertyExists(SipLineProperty.createPropertyName(1 + lineCount))) {
            SipLineProperty.getInstance(1 + lineCount).clearAll();
            for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
                SipLineProperty sipLine = SipLineProperty.getInstance(i);
                if( sipLine != null) {
                if(sipLine.button != 0) {
                    SipLineProperty.getInstance(i + lineCount).clearAll();
                    SipLineProperty.getInstance(i + lineCount).copySipLineProperty(sipLine, true);
                }
            }
        }
            }
    }

        //Marking lines that have changed and lines that were received.
        for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            // In this pass, null slots and settings whose button lies outside 1..line count are
            // skipped without stopping the loop.
            SipLineSettings sipLine = sipObj.sipLines.lines[i - 1];
            if (sipLine == null) {
            } else {
                // Example: with 6 lines, button 0 or button 7 is ignored, while button 6 marks
                // index 5.
                if (sipLine.button < 1 || lineReceived.length < sipLine.button) {
                } else {
                    // The change check runs here, before any property is updated, because it
                    // compares the new setting with the values still stored for that button.
                    if (lineNeedsUpdate (sipLine.button, sipLine))
                    lineChangeArray[sipLine.button - 1] = 1;
                    lineReceived[sipLine.button - 1] = true;
                }
            }
        }


        // Every button that no received setting named is cleared, so a line dropped from the
        // configuration is emptied.
        for (int i = 0; i < LineCountConfig.getLineCount(); i++) {
            int button = i + 1;
            if ( lineReceived[i] == false) {
                SipLineProperty.getInstance(button).clearAll();
            }
        }

        // Outside EMCC mode the secondary copies are removed, but only when the first secondary
        // exists. Secondaries 2 onward are then removed one by one if present.
        if (emccMode.getValue() == false) {
            if (Property.propertyExists(SipLineProperty.createPropertyName(1 + lineCount))) {
                Property.removeProperty(SipLineProperty.createPropertyName(1 + lineCount));
                for (int i = 2; i <= LineCountConfig.getLineCount(); i++) {
                    if (Property.propertyExists(SipLineProperty.createPropertyName(i + lineCount))) {
                        Property.removeProperty(SipLineProperty.createPropertyName(i + lineCount));
                    }
                }
            }
        }
        //lineChangeArray now has all the lines that have changed.
        applyMwiChangeMask(lineChangeArray);

       // In this loop the first null slot ends the loop, so no later slot is applied.
       for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            SipLineSettings sipLine = sipObj.sipLines.lines[i - 1];
            if (sipLine == null) {
                break;
            }
            lineID = sipLine.button;
            if (lineID < 1 || lineReceived.length < lineID) {
                continue;
            }
            // Feature ID 18 is rewritten to 193 in the settings object itself, before it is
            // stored. The checks below and the proxy pass therefore see 193.
            if (sipLine.featureID == 18) {
                sipLine.featureID = 193;
            }

            // The whole setting is stored for the button before it is checked. A feature that the
            // checks below reject is still stored.
            SipLineProperty.getInstance(lineID).updateSipLineProperty(sipLine);

            // Lines with feature ID 255 are stored but get no auth name commit and no feature
            // check, and they cannot supply idOwner.
            if (sipLine.featureID != 255) {

                // Only button 1 supplies idOwner. Its proxy decides whether the final proxy pass
                // runs.
                if (lineID == 1) {
                    idOwner = sipLine.proxy;
                }

                // The authname property is keyed by button, as the line property is.
                PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipline" + (lineID) +
                                                    ".authname", sipLine.authName);

                // Each branch below only logs. It notes a feature that is not allowed on the
                // button, or an allowed feature whose number, contact, URI or name is empty. No
                // property is changed.
                if (sipLine.featureID == 2) {
                    if (LineCountConfig.isFeatureAllowed(lineID,
                            SpeedDialFeature.ID)) {
                        if (sipLine.speedDialNumber.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                       "no speeddial number configured though feature ID is "
                                + "configured...");
                        }
                    } else {
                        LogHelper.logger.error(
                            getClass().getName(),
                            "?", "speeddial feature not allowed on this line button...");
                    }
                } else if (sipLine.featureID ==
                           21) {
                    if (LineCountConfig.isFeatureAllowed(lineID,
                            FeatureButtons.SPEED_DIAL_BLF)) {
                        if (sipLine.speedDialNumber.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                      "no speeddial BLF number configured though feature ID is "
                                + "configured...");
                        }
                    } else {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                       "speeddial BLF feature not allowed on this line button...");
                    }
                } else if (sipLine.featureID ==
                           22) {
                    LogHelper.logger.debug(getClass().getName(), "?",
                                    "Robin - 2 configuring DPARK\n");
                    // For ID 22 the contact is checked only when a speed dial number is present. A
                    // missing number is reported first and hides a missing contact.
                    if (LineCountConfig.isFeatureAllowed(lineID,
                            FeatureButtons.DPARK_BLF)) {
                        if (sipLine.speedDialNumber.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                      "no DPARK BLF number configured though feature ID is "
                                + "configured");
                        } else if (sipLine.contact.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                                "no DPARK BLF contact (pkid) configured "
                                + "though feature ID is configured");
                        }
                    } else {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                            "dpark BLF feature not allowed on this line button...");
                    }
                } else if (sipLine.featureID ==
                           20) {
                    // Service URL buttons are checked against ServiceUrlFeature.ID, and an empty
                    // URI is only logged.
                    if (LineCountConfig.isFeatureAllowed(lineID,
                            ServiceUrlFeature.ID)) {
                        if (sipLine.serviceURI.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                       "no service URI configured though feature ID is "
                                + "configured...");
                        }
                    } else {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                       "Services URL feature not allowed on this line button...");
                    }
                } else if ((sipLine.featureID ==
                            9) ||
                           (sipLine.featureID ==
                            23)) {
                    // IDs 9 and 23 share the line feature check, the same pair that
                    // lineNeedsUpdate and the proxy pass treat as line buttons.
                    if (LineCountConfig.isFeatureAllowed(lineID,
                            LineFeature.ID)) {
                        if (sipLine.name.length() == 0) {
                            LogHelper.logger.notice(
                                getClass().getName(), "?",
                       "no name and/or proxy configured though feature ID is "
                                + "configured...");
                        }
                    } else {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                        "Line Feature feature not allowed on this line button...");
                    }
                } else if ((sipLine.featureID == 19)) {
                    // IDs 19 and 130 are both checked against the toggle feature. Only the refusal
                    // is logged.
                    if (!LineCountConfig.isFeatureAllowed(lineID,
                            FeatureButtons.TOGGLE)) {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                        "Privacy Feature feature not allowed on this line button...");
                    }
                } else if ((sipLine.featureID == 130)) {
                    if (!LineCountConfig.isFeatureAllowed(lineID,
                            FeatureButtons.TOGGLE)) {
                        LogHelper.logger.error(
                            getClass().getName(), "?",
                        "DND Feature feature not allowed on this line button...");
                    }
                } else if (!LineCountConfig.isFeatureAllowed(lineID, new Integer(sipLine.featureID))) {
                    // Any other feature ID is checked by its own value, boxed as an Integer.
                    LogHelper.logger.error(getClass().getName(),
                                    "?", sipLine.featureID + "Feature feature not allowed on this line button...");
                }
            }
        }

        // The proxy pass runs only when button 1, with a feature ID other than 255, names
        // USECALLMANAGER in any letter case.
        if (idOwner == null || !(idOwner.equalsIgnoreCase("USECALLMANAGER"))) {
            return;
        }
        // The slot and button rules match the update loop: null ends the method, and an
        // out-of-range button is skipped.
        for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            SipLineSettings sipLine = sipObj.sipLines.lines[i - 1];
            if (sipLine == null) {
                return;
            }

            lineID = sipLine.button;
            if (lineID < 1 || lineReceived.length < lineID) {
                continue;
            }

            if ((sipLine.featureID == 9) ||
                (sipLine.featureID == 23)) {
                if (sipLine.name.length() > 0) {
                    // Each line with feature ID 9 or 23 and a non-empty name gets button 1's proxy
                    // string, kept in its original case.
                    SipLineProperty.getInstance(lineID).updateProxy(idOwner);
                }
            }
        }
    }

    /**
     * Commits the SIP stack timers and the proxy settings. Before the commit, the register expiry
     * and delta are adjusted so that the expiry exceeds the delta by at least minRegisterExpires.
     */
    private void commitSipStackConfig(XmlSipConfigObject sipObj) {
        SipStackSettings sipStackObj = sipObj.sipProfile.sipStack;
        SipProxySettings sipProxiesObj = sipObj.sipProfile.proxies;

        /* SIP Stack Configurations */
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.sipinviteretx",
                                             sipStackObj.inviteRetx);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.sipretx", sipStackObj.retx);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timerinviteexpires",
                                             sipStackObj.inviteExpires);

        // Validate Register Values. Register_expires should be greater than
        //Register_Delta, and Register_expires should be at least
        // minRegisterExpires
        int registerExpires = sipStackObj.registerExpires;
        // Worked example: expiry 20 and delta 30 start as given. Expiry is raised to 25. Delta 30
        // is not below 25, so it becomes 5. Then 25 minus 5 is 20, under 25, so expiry becomes 30.
        // The defaults 3600 and 5 pass unchanged.
        if (registerExpires < minRegisterExpires)
            registerExpires = minRegisterExpires;
        int registerDelta = sipStackObj.registerDelta;
        // A negative delta passes this check and only widens the gap between expiry and delta.
        if (registerDelta >= registerExpires)
            registerDelta = defaultRegisterDelta;
        if (registerExpires - registerDelta < minRegisterExpires)
            registerExpires = minRegisterExpires + registerDelta;

        // Expiry is then committed within 0..32767. The delta is committed without bounds.
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterexpires",
                         registerExpires, 0,
                         32767);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterdelta",
                         registerDelta);
        // The keepalive timer lives outside the sipstack key prefix, under sipprofile directly.
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.timerkeepaliveexpires",
                                             sipStackObj.keepaliveExpires);
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.sipprofile.sipstack.timersubscribeexpires", sipStackObj.subscribeExpires);
        // Subscribe delta is committed within 2..16, the same bounds its default of 5 is created
        // with.
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.sipstack.timersubscribedelta", sipStackObj.subscribeDelta,
            2,
            16);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timert1",
                                             sipStackObj.timerT1);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timert2",
                                             sipStackObj.timerT2);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.maxredirects",
                                             sipStackObj.maxRedirects);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipstack.remotepartyid", sipStackObj.remotePartyId);

        // The user-info string is matched against userInfoModes.
        PropertyHelper.commitStringMatchProperty("device.settings.config.sipprofile.userinfo",
                sipStackObj.userInfo, userInfoModes);
        /* End of SIP Stack Configurations */

        /* Sip Proxies Configurations */
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipproxies.registerwithproxy", sipProxiesObj.registerWithProxy);
        // Each proxy host is committed next to its port. When the proxies section is missing,
        // applyConfig supplies empty hosts and port 5060.
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipproxies.emergency", sipProxiesObj.emergencyProxy);
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.sipprofile.sipproxies.emergencyport",
            sipProxiesObj.emergencyPort);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipproxies.outbound",
            sipProxiesObj.outboundProxy);
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.sipprofile.sipproxies.outboundport",
            sipProxiesObj.outboundPort);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipproxies.backup",
                                            sipProxiesObj.backupProxy);
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.sipprofile.sipproxies.backupport",
            sipProxiesObj.backupPort);
        /* End of Sip Proxies Configurations */
    }

    /**
     * Tri-state commit with mask true.
     */
    private void commitTriStateProperty(String name, byte value) {
        commitTriStateProperty(name, value, true);
    }

    /**
     * Splits a tri-state byte into a boolean property and its _usermodifiable companion. 0 gives
     * false and modifiable, 1 gives true and modifiable, 2 gives false and locked, and 3 gives
     * true and locked. Values above 3 commit nothing and leave both properties as they were.
     */
    private void commitTriStateProperty(String name, byte value,
                                        boolean mask) {
        if (value > 3) return;

        if (value == 0 || value == 2)
            PropertyHelper.commitBooleanProperty(name, false, mask);
        else {
            // property does not distinguish between 3 and 1
            PropertyHelper.commitBooleanProperty(name, true, mask);
        }
        if (value < 2) {
            PropertyHelper.commitBooleanProperty(
                name + "_usermodifiable", true, mask);
        } else {
            PropertyHelper.commitBooleanProperty(
                name + "_usermodifiable", false, mask);
        }
    }

    /**
     * Commits the call feature settings. The keys are spelled exactly as in
     * createCallFeatureDefaults: both the sipcallfeatutures and the sipcallfeatures prefixes are
     * in use, and each key must keep the prefix its property was created with. Three features go
     * through commitTriStateProperty and so also set their _usermodifiable companions.
     */
    private void commitCallFeatures (XmlSipConfigObject sipObj) {
        SipCallFeatureSettings callFeatures = sipObj.sipProfile.callFeatures;
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", callFeatures.confJoinEnabled);

        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable",
                callFeatures.localCfwdEnabled);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", callFeatures.callForwardUri);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", callFeatures.callPickupUri);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", callFeatures.callPickupListUri);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", callFeatures.callPickupGroupUri);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", callFeatures.meetMeServiceUri);

        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", callFeatures.abbrDialServiceUri);

        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", callFeatures.rfc2543Hold);
        commitTriStateProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback",
            callFeatures.callHoldRingback);

        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer",
                    callFeatures.semiAttendedTransfer);

        commitTriStateProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock",
                        callFeatures.anonymousCallBlock);

        commitTriStateProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking",
                        callFeatures.callerIdBlocking);

        // only 1, 2 and 5 are accepted as DND call alert; anything else falls back to 1
        if (sipObj.dndCallAlert != 1 &&
            sipObj.dndCallAlert != 2 &&
            sipObj.dndCallAlert != 5)
            sipObj.dndCallAlert = 1;

        // The normalized alert is written back into sipObj before the commit, so the config object
        // holds the value committed within 0..6. A configured 3 is stored as 1.
        PropertyHelper.commitMinMaxByteProperty(
            "device.settings.config.dndcallalert", sipObj.dndCallAlert,
            (byte) 0,
            (byte) 6);

        // Reminder timer, BLF tones, rollover and join-across-lines each allow -1 at the low end
        // of their bounds, matching the defaults in createCallFeatureDefaults.
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.dndremindertimer", sipObj.dndReminderTimer,
            -1,
            121);
        PropertyHelper.commitMinMaxByteProperty(
            "device.settings.config.blfalerttoneidle", sipObj.blfAlertToneIdle,
            (byte) -1,
            (byte) 2);
        PropertyHelper.commitMinMaxByteProperty(
            "device.settings.config.blfalerttonebusy", sipObj.blfAlertToneBusy,
            (byte) -1,
            (byte) 2);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.autopickupenabled", sipObj.autoPickupEnabled);
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.rollover", sipObj.rollover,
            -1, 3);
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.joinacrosslines", sipObj.joinAcrossLines,
            -1,
            2);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", callFeatures.remoteCcEnabled);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation",
            callFeatures.retainForwardInformation);
    }

    /**
     * Commits the remaining profile values. It derives two booleans from blfMode and commits the
     * media port range only when that range is ordered.
     */
    private void commitSipProfile(XmlSipConfigObject sipObj) {
        SipProfileSettings sipProfileObj = sipObj.sipProfile;

        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.dscpforaudio", sipProfileObj.dscpForAudio,
            -1, 256);
        // The auto answer timer is committed within 0..501.
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.autoanswer.timer", sipProfileObj.autoAnswerTimer,
            0,
            501);

        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.autoanswer.altbehavior", sipProfileObj.autoAnswerAltBehavior);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.autoanswer.override", sipProfileObj.autoAnswerOverride);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.xfronhookenabled", sipProfileObj.xferOnHookEnabled);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.enablevad",
                                             sipProfileObj.enableVad);

        // The preferred codec is matched against codecNames.
        PropertyHelper.commitStringMatchProperty(
            "device.settings.config.sipprofile.preferredcodec", sipProfileObj.preferredCodec,
            codecNames);
        // The control port is committed with bounds 1024 and 65536, as passed to
        // commitMinMaxIntegerProperty.
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.voipcontrolport",
                         sipProfileObj.voipControlPort,
                         1024,
                         65536);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.natenabled",
                                             sipProfileObj.natEnabled);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.nadaddress", sipProfileObj.natAddress);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.natreceivedprocessing",
                         sipProfileObj.natReceivedProcessing);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.softkeyfile", sipProfileObj.softkeyFile);
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.dtmfavtpayload", sipProfileObj.dtmfAvtPayload,
            95,
            128);
        // The DTMF dB level is committed within 0..6. Its default is 3.
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.dtmfdblevel",
            sipProfileObj.dtmfDbLevel,
            0,
            6);

        PropertyHelper.commitStringMatchProperty(
            "device.settings.config.sipprofile.dtmf.outofband", sipProfileObj.dtmfOutOfBand,
            outOfBandModes);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.dyndnsaddr1", sipProfileObj.dynDnsAddr1);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.dyndnsaddr2", sipProfileObj.dynDnsAddr2);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.dyntftpaddr", sipProfileObj.dynTftpAddr);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.alwaysuseprimeline", sipProfileObj.alwaysUsePrimeLine);
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.sipprofile.alwaysuseprimelinevoicemail",
            sipProfileObj.alwaysUsePrimeLineVoicemail);
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.ringsettingbusystationpolicy", sipProfileObj.busyStationPolicy,
            -1,
            2);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.dialtemplate", sipProfileObj.dialTemplate);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.phonelabel", sipProfileObj.phoneLabel);
        PropertyHelper.commitStringProperty(
            "device.settings.config.sipprofile.externalnumbermask", sipProfileObj.externalNumberMask);
        // enable background image access
        PropertyHelper.commitBooleanProperty(
            "device.settings.config.backgroundimageaccess", sipObj.backgroundImageAccess);

        // blfMode is read as a tri-state. 0 is off and user-modifiable, 1 is on and modifiable, 2
        // is off and locked, and 3 is on and locked. Any other value gives off and locked.
        if ((sipObj.blfMode == 1) || (sipObj.blfMode == 3)) {
            PropertyHelper.commitBooleanProperty("device.config.blfenabled",
                                                 true);
        } else {
            PropertyHelper.commitBooleanProperty("device.config.blfenabled",
                                                 false);
        }

        // This second test sets whether the call log BLF setting may be changed by the user; the
        // first test set the BLF enabled property.
        if ((sipObj.blfMode == 0) || (sipObj.blfMode == 1)) {
            PropertyHelper.commitBooleanProperty(
                            "device.settings.config.commonprofile.calllogblfenabled_usermodifiable", true);
        } else {
            PropertyHelper.commitBooleanProperty(
                            "device.settings.config.commonprofile.calllogblfenabled_usermodifiable", false);
        }


        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.kpml", sipProfileObj.kpml,
            -1,
            4);

        // Stutter message waiting is a tri-state, so its _usermodifiable companion is set here
        // too.
        commitTriStateProperty("device.settings.config.sipprofile.stuttermsgwaiting",
                        sipProfileObj.stutterMsgWaiting);

        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.callstats",
                                             sipProfileObj.callStats);
        // Both digit timers are committed within -1..150001, with defaults of 15000.
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.offhooktofirstdigittimer", sipProfileObj.offHookToFirstDigitTimer,
            -1,
            150001);
        PropertyHelper.commitMinMaxIntegerProperty(
            "device.settings.config.sipprofile.t302timer", sipProfileObj.t302Timer,
            -1, 150001);
        PropertyHelper.commitIntegerProperty(
            "device.settings.config.sipprofile.silentperiodbetweencallwaitingburst",
            sipProfileObj.silentPeriod);
        // Both media ports are committed only when start is below stop. For start 20000 and stop
        // 16384, or for equal ports, neither property changes. Each port is then committed within
        // 16383..32767.
        if (sipProfileObj.startMediaPort < sipProfileObj.stopMediaPort) {
            PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.startmediaport",
                             sipProfileObj.startMediaPort,
                             16383,
                             32767);
            PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.stopmediaport",
                             sipProfileObj.stopMediaPort,
                             16383,
                             32767);
        }
    }

    /**
     * Creates all SIP default properties and registers their native cache ids. The order matters:
     * flushLineProperties removes the MWI status and the old line properties, and only then does
     * createProfileDefaults create a fresh, zeroed MWI array sized by lineCount.
     */
    @Override
    void createDefaultProperties(boolean setReadOnly) {
        SystemManager.getPropertyManager();
        createSrstDefaults(setReadOnly);
        createCallManagerDefaults(setReadOnly);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.connmonitorduration", 120,
            setReadOnly);
        // Registering id 60 lets cachePropertyValue forward connmonitorduration to the native
        // cache.
        registerPropertyId("device.settings.config.connmonitorduration",
                                                60);
        PropertyHelper.createBooleanProperty(
            "device.settings.config.sipprofile.dialplan.changed", false, setReadOnly);
        PropertyHelper.createBooleanProperty(
            "device.settings.config.sipprofile.softkeys.changed", false, setReadOnly);
        PropertyHelper.createStringProperty(
            "device.settings.config.sipprofile.softkeys.verstamp", "", setReadOnly);
        PropertyHelper.createStringProperty(
            "device.settings.config.sipprofile.dialplan.verstamp", "", setReadOnly);
        // The auto-registration name defaults to AUTO-REG.
        PropertyHelper.createStringProperty(
            "device.settings.config.autoregistrationname", "AUTO-REG", setReadOnly);
        // Lines are flushed before the feature and profile defaults are created.
        flushLineProperties(setReadOnly);
        createCallFeatureDefaults(setReadOnly);
        createProfileDefaults(setReadOnly);
        createSipStackDefaults(setReadOnly);
        createNetworkDefaults(setReadOnly);
        PropertyHelper.createBooleanProperty(
            "device.settings.config.sipprofile.disableLocalSpeedDialConfig",
            false, setReadOnly);
    }

    /**
     * SRST defaults are an empty first address and port 5060. Both are registered, so
     * addListenersAndCache can forward them.
     */
    private void createSrstDefaults(boolean setReadOnly) {
        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1", "", setReadOnly);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port1", 5060, setReadOnly);
        registerPropertyId("device.settings.config.srstinfo.ipaddress1",
                                                56);
        registerPropertyId("device.settings.config.srstinfo.port1",
                                                57);

    }

    /**
     * Creates SIP and secure SIP port defaults for call managers 1..5. It registers ids 37..41 for
     * the addresses and 43..47 for the SIP ports; callmanager3, for example, gets 39 and 45. Name
     * and address properties are not created in this method. securesipport gets no id, so
     * cachePropertyValue does not forward it.
     */
    private void createCallManagerDefaults(boolean setReadOnly) {
        for (int i = 0; i < 5; i++) {
            PropertyHelper.createIntegerProperty("device.settings.config.callmanager.callmanager" +
                    (i + 1) + ".sipport",
                    5060,
                    setReadOnly);
            PropertyHelper.createIntegerProperty("device.settings.config.callmanager.callmanager" +
                    (i + 1) + ".securesipport",
                    5060,
                    setReadOnly);

            // Each id is the base plus the zero-based index.
            registerPropertyId("device.settings.config.callmanager.callmanager" + (i+1) +
                    ".address",
                    37 + i);

            registerPropertyId("device.settings.config.callmanager.callmanager" + (i+1) +
                    ".sipport",
                    43 + i);
        }

        // Transport protocol defaults to 2, within the same 0..5 bounds used at commit.
        PropertyHelper.createMinMaxIntegerProperty(
                "device.settings.config.sipprofile.transportlayerprotocol",
                2,
                setReadOnly, 0,
                5);
        registerPropertyId("device.settings.config.sipprofile.transportlayerprotocol",
                                                73);
    }

    /**
     * Creates the call feature defaults. Each tri-state feature gets the value false with
     * _usermodifiable true, the same pair commitTriStateProperty writes for 0. BLF enabled false
     * with call log BLF modifiable true matches blfMode 0.
     */
    private final void createCallFeatureDefaults(boolean setReadOnly) {
        // True enables Conference Join Feature.
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", true,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", 25);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri",
                "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", 66);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri",
                "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", 64);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", true,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable",
                                                33);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl", "",
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl", 30);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", "",
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", 65);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", "",
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", 61);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri",
                "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", 63);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi",
                "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", 62);

        // True enables RFC2543 Call Hold.
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", true,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", 36);

        PropertyHelper.createBooleanProperty("device.config.blfenabled", false,
                                             setReadOnly);
        PropertyHelper.createBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable",
                                             true, setReadOnly);
        registerPropertyId("device.config.blfenabled", 67);

        // Lots of User Modifiable Fields follow

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback",
                        false,
                        setReadOnly);

        // The usermodifiable companion carries no id of its own, so only the main value reaches
        // the native cache.
        PropertyHelper.createBooleanProperty(
                        "device.settings.config.sipprofile.sipcallfeatutures.callholdringback_usermodifiable",
                        true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.callholdringback",
                                                28);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer",
                        true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer",
                                                27);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock",
                        false,
                        setReadOnly);

        PropertyHelper.createBooleanProperty(
                        "device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock_usermodifiable",
                        true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock",
                                                3);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking",
                        false,
                        setReadOnly);

        PropertyHelper.createBooleanProperty(
                        "device.settings.config.sipprofile.sipcallfeatures.calleridblocking_usermodifiable",
                        true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatures.calleridblocking",
                                                2);

        // dnd config here

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol",
                        false,
                        setReadOnly);
        // DND call alert defaults to 1, one of the three values commitCallFeatures accepts, within
        // 0..6.
        PropertyHelper.createMinMaxByteProperty("device.settings.config.dndcallalert",
                        (byte) 1,
                        setReadOnly,
                        (byte) 0,
                        (byte) 6);
        registerPropertyId("device.settings.config.dndcallalert", 4);

        // The reminder timer defaults to 0, within the bounds -1..121 that commitCallFeatures also
        // uses.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.dndremindertimer", 0,
                        setReadOnly, -1,
                        121);
        registerPropertyId("device.settings.config.dndremindertimer", 5);

        // BLF alert tones
        PropertyHelper.createMinMaxByteProperty("device.settings.config.blfalerttoneidle",
                        (byte) 0,
                        setReadOnly,
                        (byte) -1,
                        (byte) 2);
        registerPropertyId("device.settings.config.blfalerttoneidle", 92);

        PropertyHelper.createMinMaxByteProperty("device.settings.config.blfalerttonebusy",
                        (byte) 0,
                        setReadOnly,
                        (byte) -1,
                        (byte) 2);
        registerPropertyId("device.settings.config.blfalerttonebusy", 93);

        PropertyHelper.createBooleanProperty("device.settings.config.autopickupenabled", false, setReadOnly);

        registerPropertyId("device.settings.config.autopickupenabled", 94);


        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.rollover", 0,
                        setReadOnly, -1,
                        3);
        registerPropertyId("device.settings.config.rollover", 90);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.joinacrosslines", 0,
                        setReadOnly, -1,
                        2);
                registerPropertyId("device.settings.config.joinacrosslines", 95);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", false,
                        setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", 68);

        PropertyHelper.createBooleanProperty(
                        "device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", false,
                        setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", 69);
    }

    /**
     * Creates the SIP stack and proxy defaults. The numeric defaults, such as 3600 for register
     * expiry and 5 for delta, are the same numbers applyConfig passes when the stack section is
     * missing.
     */
    private final void createSipStackDefaults(boolean setReadOnly) {
        // SIP Stack default properties
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.sipinviteretx", 6,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.sipinviteretx",
                                                11);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.sipretx", 10, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.sipretx", 10);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timerinviteexpires", 180,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timerinviteexpires", 14);

        // Expiry 3600 with delta 5 already meets every adjustment rule in commitSipStackConfig.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterexpires",
                3600,
                setReadOnly, 0, 32767);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timerregisterexpires",
                                                15);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterdelta", 5,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timerregisterdelta", 34);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribeexpires", 120,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timersubscribeexpires",
                                                71);

        // Subscribe delta defaults to 5, inside 2..16.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribedelta",
                         5, setReadOnly,
                         2,
                         16);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timersubscribedelta",
                                                72);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timert1", 500, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timert1", 12);


        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timert2", 4000, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.timert2", 13);

        // The media ports default to 16384 and 32766, which meet the start-below-stop rule that
        // commitSipProfile checks.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.startmediaport", 16384,
                         setReadOnly,
                         16383,
                         32767);
        registerPropertyId("device.settings.config.sipprofile.startmediaport",
                                                0);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.stopmediaport", 32766,
                         setReadOnly,
                         16383, 32767);
        registerPropertyId("device.settings.config.sipprofile.stopmediaport",
                                                1);


        // Maximum number of automatic redirects
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.maxredirects", 70,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.maxredirects", 35);


        // Whether the phone will support Remote Party Id
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipstack.remotepartyid", true,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipstack.remotepartyid", 26);


        // {PHONE, IP, NONE}
        PropertyHelper.createStringMatchProperty(
            "device.settings.config.sipprofile.userinfo", "none", setReadOnly, userInfoModes);
        registerPropertyId("device.settings.config.sipprofile.userinfo", 24);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy", true,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.registerwithproxy",
                                                16);


        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.emergency", "",
                                            setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.emergency",
                                                19);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.emergencyport",
                        5060,
                                             setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.emergencyport",
                                                20);


        // The Backup Proxy
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.backup", "",
                                            setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.backup",
                                                17);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.backupport",
                        5060, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.backupport",
                                                18);


        // The Outbound Proxy
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.outbound",
                                            "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.outbound",
                                                21);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.outboundport",
                        5060, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.sipproxies.outboundport",
                                                22);
    }

    /**
     * Removes a property if it exists and ignores any exception. Callers may therefore pass names
     * that were never created.
     */
    private void removeProperty (String propertyName) {
        try {
            if (properties.propertyExists(propertyName))
                properties.removeProperty(propertyName);
        }  catch (Exception e) {
            // Ignore it if property is not there
        }
    }

    //----------------------------------------------------------
    //SipLine Mods
    //----------------------------------------------------------
    private boolean removeLineProperties(int lineID) {
        // Removes every known property of one line button and returns whether its featureid
        // property existed beforehand. When it did, the stored versionstamp is committed as empty
        // before the removals.
        boolean lineexist = false;
        if(properties.propertyExists("device.settings.config.sipprofile.sipline" + lineID + ".featureid"))
        {
            // Only a line that had a featureid property blanks the version stamp; a line without
            // one leaves it alone.
            PropertyHelper.commitStringProperty(
                "device.settings.config.versionstamp", "");

            lineexist = true;

        }

        // Names missing for this line are harmless, because removeProperty checks that each exists
        // and swallows failures.
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".featureid");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".lineindex");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".featureoptionmask");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".maxnumcalls");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".bustytrigger");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".featurelabel");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".name");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".port");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".proxy");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".displayname");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".callwaiting");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".callwaiting"
                            + "_usermodifiable");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".authname");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".authpassword");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".speeddialnumber");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".serviceuri");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".sharedline");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".messagewaitinglamppolicy");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".messagewaitingamwipolicy");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".ringsettingidle");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".ringsettingactive");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".contact");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".messagesnumber");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".autoanswer.enabled");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".autoanswer.enabled"
                        + "_usermodifiable");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".autoanswer.mode");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".fcid.callername");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".fcid.callernumber");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".fcid.redirectednumber");
        removeProperty("device.settings.config.sipprofile.sipline" + lineID + ".fcid.dialednumber");

        return lineexist;
    }

    /**
     * Recreates an empty auth name property for the line right after its other properties are
     * removed.
     */
    private void createLineAuthNameProperty(int lineID) {
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipline" +
                lineID + ".authname", "", true, false);
    }

    /**
     * Deletes the MWI status array. Then, for each line button that had a featureid property, it
     * removes every line property and recreates only the auth name. After each such line the
     * properties are flushed and the thread pauses 100 ms, so six existing lines add about 600 ms.
     */
    private final void flushLineProperties(boolean setReadOnly) {

        // The getProperty call comes first inside the try. If it throws, the removal below it is
        // skipped and the exception is ignored.
        try {
            // mwi status
            SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
            removeProperty("device.settings.config.sipprofile.local.mwistatus");
        } catch (Exception e) {
            // ignored
        }

        // Buttons run 1..line count as read now, covering primary lines only.
        for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            if (removeLineProperties(i)) {
                createLineAuthNameProperty(i);
                // Flushing happens per removed line, before the pause and the log message.
                properties.flushProperties();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                LogHelper.logger.notice(getClass().getName(),
                                          " ",
                  "Flushed sipLine Properties() at " + System.currentTimeMillis() +
                    " millisecs....for line" + i);
            }
        }
    }

    //----------------------------------------------------------

    private final void createProfileDefaults(boolean setReadOnly) {
        /* SIP Profile Default Properties */
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dscpforaudio",
                        184, setReadOnly,
                        -1, 256);

        // Profile defaults follow. Only the properties given an id here are forwarded to the
        // native cache.
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.softkeyfile", "", setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyndnsaddr1", "", setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyndnsaddr2", "", setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyntftpaddr", "", setReadOnly);

        // Enable/Disable background image access
        PropertyHelper.createBooleanProperty("device.settings.config.backgroundimageaccess",
                true, setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.phonelabel", "", setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.externalnumbermask", "", setReadOnly);

        String password = "changeme";
        PropertyHelper.createStringProperty("device.settings.password", password, setReadOnly);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.phoneprompt", "SIP Phone",
                                            setReadOnly);

        // The MWI status array has one zero byte per line. applyMwiChangeMask indexes it up to
        // lineCount.
        PropertyHelper.createByteArrayProperty("device.settings.config.sipprofile.local.mwistatus",
                        new byte[lineCount], setReadOnly, false);
        // Holds the last TFTP code that reportTftpStatus commits.
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.local.tftpcode", 0, setReadOnly);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.local.sipunregreason", 0, setReadOnly);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.alwaysuseprimeline", false, setReadOnly);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail", false,
                setReadOnly);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.enablevad", true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.enablevad", 80);

        // The control port default is 5060, within the bounds 1024 and 65536 also used at commit.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.voipcontrolport", 5060,
                setReadOnly,
        	              1024, 65536);
        registerPropertyId("device.settings.config.sipprofile.voipcontrolport", 77);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.natenabled", false, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.natenabled", 75);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.nadaddress", "", setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.nadaddress", 76);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.timerkeepaliveexpires", 120,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.timerkeepaliveexpires", 70);

        // The preferred codec defaults to g711ulaw, which must be one of the codecNames entries.
        PropertyHelper.createStringMatchProperty("device.settings.config.sipprofile.preferredcodec", "g711ulaw",
                                             setReadOnly, codecNames);
        registerPropertyId("device.settings.config.sipprofile.preferredcodec", 6);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.natreceivedprocessing", false,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.natreceivedprocessing", 23);

        // The AVT payload to be used for DTMF events.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfavtpayload", 101,
                setReadOnly,
     	              95, 128);

        registerPropertyId("device.settings.config.sipprofile.dtmfavtpayload", 8);

        // The dB level for the DTMF avt tone .
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfdblevel", 3,  setReadOnly,
                        0, 6);

        registerPropertyId("device.settings.config.sipprofile.dtmfdblevel", 9);

        PropertyHelper.createStringMatchProperty("device.settings.config.sipprofile.dtmf.outofband",
                        "avt", setReadOnly, outOfBandModes);

        registerPropertyId("device.settings.config.sipprofile.dtmf.outofband", 7);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dialtemplate", "", setReadOnly);

        // Outbound port id 22 is registered again. Putting the same name replaces the entry with
        // the same id, so the table is unchanged.
        registerPropertyId("device.settings.config.sipprofile.sipproxies.outboundport", 22);

        // loadid is created only when absent, so a value already there is kept. Its id is
        // registered either way.
        if (!properties.propertyExists("device.settings.loadid")) {
            PropertyHelper.createStringProperty("device.settings.loadid",
                                            "", setReadOnly);
        }
        registerPropertyId("device.settings.loadid", 91);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.kpml", 3, setReadOnly,
                                -1, 4);
        registerPropertyId("device.settings.config.sipprofile.kpml", 74);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.stuttermsgwaiting",
               false, setReadOnly);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.stuttermsgwaiting_usermodifiable",
                        true, setReadOnly);

        registerPropertyId("device.settings.config.sipprofile.stuttermsgwaiting",
                        29);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.callstats", true, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.callstats", 31);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.ringsettingbusystationpolicy", 0,
            setReadOnly, -1, 2);
        registerPropertyId("device.settings.config.sipprofile.ringsettingbusystationpolicy", 86);

        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst",
                        10, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst",
                        85);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.offhooktofirstdigittimer",
                15000, setReadOnly, -1,
                150001);

        registerPropertyId("device.settings.config.sipprofile.offhooktofirstdigittimer", 84);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.t302timer", 15000,
                        setReadOnly, -1, 150001);
        registerPropertyId("device.settings.config.sipprofile.t302timer", 97);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.autoanswer.altbehavior", false,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.autoanswer.altbehavior", 81);

        // The auto answer timer defaults to 1.
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.autoanswer.timer", 1,
                        setReadOnly, -1,
                        501);
        registerPropertyId("device.settings.config.sipprofile.autoanswer.timer",
                        82);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.autoanswer.override", false,
                setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.autoanswer.override", 83);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.xfronhookenabled", false, setReadOnly);
        registerPropertyId("device.settings.config.sipprofile.xfronhookenabled", 89);
    }

    /**
     * Registers native cache ids for network and EMCC properties without creating them. Their
     * values reach NativeCC when addListenersAndCache or propertyChanged caches them.
     */
    private final void createNetworkDefaults(boolean setReadOnly) {
        registerPropertyId("device.settings.network.hostipaddress", 78);
        registerPropertyId("device.settings.network.macaddress", 79);
		registerPropertyId("device.settings.network.hostname", 103);
        registerPropertyId("device.config.io.dscp.connections", 87);
		registerPropertyId("device.settings.config.vendorconfig.speakerenable", 88);

		// EMCC Values
		registerPropertyId("device.settings.config.emccmode", 98);
        registerPropertyId("device.settings.config.vemip", 100);
        registerPropertyId("device.settings.config.vemport", 99);
    }

    // Maps a property name to its id in the native property cache.
    private static void registerPropertyId(String name, int id) {
        // Lazily creates the shared table. Registering a name again replaces its id.
        if (propertyIds == null) {
            propertyIds = new Hashtable();
        }
        propertyIds.put(name, new Integer(id));
    }

    /**
     * Returns the registered Integer id, or null for a name that was never registered.
     */
    private static Object getPropertyId(String name) {
        if(propertyIds == null) {
            propertyIds = new Hashtable();
        }
        return propertyIds.get(name);
    }

    // Pushes the value of a registered property to the native property cache.
    private static void cachePropertyValue(Property prop) {
        // Unregistered properties are ignored. Otherwise the value goes to the NativeCC setter for
        // its type: boolean, string, integer, byte or byte array. A registered property of any
        // other type is not forwarded.
        Integer id = (Integer)getPropertyId(prop.getName());

        if (id != null) {
            int id2 = id.intValue();
            // The type checks run in the written order, and the first match decides the setter.
            if ( prop instanceof BooleanProperty) {
                NativeCC.setPropertyCacheBoolean(
                    id2, ((BooleanProperty)prop).getValue());
            } else if ( prop instanceof StringProperty) {
                NativeCC.setPropertyCacheString(
                    id2, ((StringProperty)prop).getValue());
            } else if ( prop instanceof IntegerProperty) {
                NativeCC.setPropertyCacheInteger(
                    id2, ((IntegerProperty)prop).getValue());
            } else if ( prop instanceof ByteProperty) {
                NativeCC.setPropertyCacheByte(
                    id2, ((ByteProperty)prop).getValue());
            } else if ( prop instanceof ByteArrayProperty) {
                // The byte array is sent together with its length, taken from a second getValue
                // call.
                NativeCC.setPropertyCacheByteArray(
                    id2,
                    ((ByteArrayProperty)prop).getValue(),
                    ((ByteArrayProperty)prop).getValue().length);
            }
        }
    }

    /**
     * Detaches the listener from its patterns only while it is attached, then clears the flag.
     * Each removal has its own try, so a failure on one pattern is logged and the remaining
     * removals still run.
     */
    private void removeListeners() {
        PropertyManagerServices mgr;
        mgr = SystemManager.getPropertyManager();
        // If the listener is not attached, nothing is removed and the flag stays false.
        if (listening) {
        try {
            mgr.removeListener((IPropertyListener) listener, "device.settings.config.sipprofile.*");
        } catch (Exception e) {
           LogHelper.logger.notice(getClass().getName(), " ",
                "removeListener for SIP_PROPERTY_PATTERN throws Exception: " +
                                    e);
        }
        try {
            mgr.removeListener((IPropertyListener) listener, "device.settings.network.macaddress");
        } catch (Exception e) {
           LogHelper.logger.notice(getClass().getName(), " ",
                "removeListener for MAC_ADDRESS throws Exception: " +
                                    e);
        }
        try {
            mgr.removeListener((IPropertyListener) listener, "device.config.blfenabled");
        } catch (Exception e) {
           LogHelper.logger.notice(getClass().getName(), " ",
                "removeListener for BLF_ENABLED throws Exception: " +
                                    e);
        }
        try {
            mgr.removeListener((IPropertyListener) listener, "device.settings.config.callmanager.*");
        } catch (Exception e) {
           LogHelper.logger.notice(getClass().getName(), " ",
                "removeListener for CALL_MANAGER throws Exception: " +
                                    e);
        }
        listening = false;
        }

    }

    /**
     * Attaches the listener unless it is already attached. It then pushes current values to the
     * native cache: every sipprofile property, the line properties through
     * SipLineProperty.cacheLineProps, a fixed list of other settings and call managers 1..5.
     */
    public void addListenersAndCache() {
        PropertyManagerServices mgr;
        mgr = SystemManager.getPropertyManager();
        // The flag guards against attaching the same listener to the same patterns twice across
        // repeated commits.
        if (!listening) {
        mgr.addListener((IPropertyListener) listener, "device.settings.config.sipprofile.*");
        mgr.addListener((IPropertyListener) listener, "device.settings.network.hostipaddress");
        mgr.addListener((IPropertyListener) listener, "device.settings.network.hostname");
        mgr.addListener((IPropertyListener) listener, "device.settings.network.macaddress");
        mgr.addListener((IPropertyListener) listener, "device.config.blfenabled");
        mgr.addListener((IPropertyListener) listener, "device.settings.config.callmanager.*");
        listening = true;
        }

        // A PropertyException while enumerating prints its message and skips the rest of this
        // block, including cacheLineProps. The fixed list below is still cached.
        try {
            Enumeration enumeration = (SystemManager.getPropertyManager().
                getProperties("device.settings.config.sipprofile.*"));
            while (enumeration.hasMoreElements()) {
                Property prop = (Property) enumeration.nextElement();
                cachePropertyValue(prop);
            }
            SipLineProperty.cacheLineProps();
        } catch (PropertyException e) {
            System.out.println(e.getMessage());
        }

        // Each fixed name is looked up and cached. Names without a registered id are passed over
        // inside cachePropertyValue.
        cachePropertyValue(mgr.getProperty("device.settings.config.srstinfo.ipaddress1"));
        cachePropertyValue(mgr.getProperty("device.settings.config.srstinfo.port1"));
        cachePropertyValue(mgr.getProperty("device.settings.network.hostipaddress"));
        cachePropertyValue(mgr.getProperty("device.settings.network.macaddress"));
        cachePropertyValue(mgr.getProperty("device.settings.network.hostname"));
        cachePropertyValue(mgr.getProperty("device.settings.config.emccmode"));
        cachePropertyValue(mgr.getProperty("device.settings.config.vemip"));
        cachePropertyValue(mgr.getProperty("device.settings.config.vemport"));
        cachePropertyValue(mgr.getProperty("device.config.io.dscp.connections"));
        cachePropertyValue(mgr.getProperty(
            "device.settings.config.connmonitorduration"));
        cachePropertyValue(mgr.getProperty("device.settings.config.vendorconfig.speakerenable"));
        cachePropertyValue(mgr.getProperty("device.settings.loadid"));

        cachePropertyValue(mgr.getProperty("device.config.blfenabled"));

        cachePropertyValue(mgr.getProperty("device.settings.config.dndcallalert"));
        cachePropertyValue(mgr.getProperty("device.settings.config.dndremindertimer"));

        cachePropertyValue(mgr.getProperty("device.settings.config.blfalerttoneidle"));
        cachePropertyValue(mgr.getProperty("device.settings.config.blfalerttonebusy"));

        cachePropertyValue(mgr.getProperty("device.settings.config.autopickupenabled"));

        cachePropertyValue(mgr.getProperty("device.settings.config.rollover"));
        cachePropertyValue(mgr.getProperty("device.settings.config.joinacrosslines"));

        // Call manager ids exist only for the address and the SIP port. The secure port lookup
        // therefore leaves the cache unchanged.
        for (int i = 0; i < 5; i++) {
            cachePropertyValue(mgr.getProperty(
                    "device.settings.config.callmanager.callmanager" + (i+1) + ".address"));
            cachePropertyValue(mgr.getProperty(
                    "device.settings.config.callmanager.callmanager" + (i+1) + ".sipport"));
            cachePropertyValue(mgr.getProperty(
                    "device.settings.config.callmanager.callmanager" + (i+1) + ".securesipport"));
        }
    }

    /**
     * When the EMCC update config flag is set, handleEmccUpdate runs in place of registration.
     * Otherwise finishCommit completes the pass.
     */
    @Override
    void startRegistration() {
        if (!isRegisterSkipped()) {
            BooleanProperty isAuthenticated = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
            // The flag is read as a BooleanProperty and must exist.
            if (isAuthenticated.getValue()) {
                if(LogHelper.isEnabled(LogLevel.TRACE))
                    LogHelper.logger.info(getClass().getName(), "?",
                            "Don't register and request configfile from hCUCM");
                handleEmccUpdate();
            }
            else
                finishCommit();
        }
    }

    @Override
    void clearState() {
    }

    @Override
    void onStatusChanged (int statusCode, String status) {}

    /**
     * Sets up a minimal configuration. Button 1 becomes feature 9 with the given name, proxy
     * USECALLMANAGER and port 5060, and the default call managers are committed. The result is
     * true whenever the method completes.
     */
    @Override
    boolean applyDefaultConfig(XmlDefaultConfigObject o) {
        XmlSipDefaultConfigObject config =
            (XmlSipDefaultConfigObject)o;
        int button = 1;
        SipLineProperty.getInstance(button).updateFeatureID(9);
        SipLineProperty.getInstance(button).updateName(config.lineName);
        // With this proxy on button 1, a later commitLineConfig pass copies the same proxy to the
        // other named line buttons with feature 9 or 23.
        SipLineProperty.getInstance(button).updateProxy("USECALLMANAGER");
        SipLineProperty.getInstance(button).updatePort(5060);
        commitCallManagers(config.callManagers);
        return true;
    }

    /**
     * Copies the call manager group members into the config object. Each member brings its
     * priority, SIP and secure SIP ports, node name and an empty last argument. The
     * auto-registration name is set afterwards. A missing group leaves the object untouched,
     * including the auto-registration name.
     */
    @Override
    void applyCallManagerDefaults(XmlDefaultConfigObject o,
                                  XmlDefaultConfigParmObject applyObject) {
        // Members are added in iterator order. Their priority is passed along, so the order does
        // not set the rank.
        XmlCallManagerGroupObject cmGrp = applyObject.getCallMgrGrp();
        if (cmGrp != null) {
            Iterator members = cmGrp.getMemberObj().getMemberIter();
            while (members.hasNext()) {
                XmlMemberObject member = (XmlMemberObject)members.next();
                XmlCallManagersObject callMgr = member.getCallMgrs();
                XmlPortsObject port = callMgr.getPort();
                o.setCallAgentInfo(
                    member.getPriority(), port.getSipPort(),
                    port.getSecuredSipPort(),
                    callMgr.getProcessNodeName(),"");
            }
            ((XmlSipDefaultConfigObject)o).setAutoRegName
                (applyObject.getAutoregName());
        }
    }

    /**
     * Fills the SIP config object from parsed parameters, section by section. Each missing section
     * is replaced by fixed defaults and usually logged. Call agents, SRST and date-time come from
     * the device pool; profile, proxies, call features, stack and lines come from the SIP profile;
     * TVS members come from their own list.
     */
    @Override
    void applyConfig(XmlConfigObject o, XmlConfigParmObject applyObject) {
        XmlSrstInfoObject srst = null;
        XmlDateTimeSettingObject dateTime = null;
        XmlSipProxiesObject proxies = null;
        XmlSipCallFeaturesObject callFeatures = null;
        XmlSipStackObject sipStack = null;
        XmlSipLineObject sipLines = null;
        XmlSipConfigObject sipObj = (XmlSipConfigObject)o;

        // Rollover, DND, BLF alert and join settings are copied first. The DND alert and both BLF
        // tones are narrowed to bytes.
        sipObj.setrolloverconfig(applyObject.getRolloverValue());

        sipObj.setDNDConfig(applyObject.getDndReminderTimer(),
                            (byte) applyObject.getDndCallAlert());
        sipObj.setBLFAlertConfig((byte) applyObject.getBLFAlertToneIdle(),
                                 (byte) applyObject.getBLFAlertToneBusy(),
                                 applyObject.getAutoPickupEnabled());
        sipObj.setjoinAcrossLinesConfig(applyObject.getjoinAcrossLinesValue());


        // SRST and date-time can come only from the device pool, so a missing pool also leaves
        // both at their fallbacks.
        XmlDevicePoolObject devicePool = applyObject.getDevicePool();
        if (devicePool != null) {
            XmlCallManagerGroupObject cmGrp = devicePool.getCallMgrGrp();
            Iterator members = cmGrp.getMemberObj().getMemberIter();
            while (members.hasNext()) {
                XmlMemberObject member = (XmlMemberObject)members.next();
                XmlCallManagersObject callMgr = member.getCallMgrs();
                XmlPortsObject port = callMgr.getPort();
                o.setCallAgentInfo(
                    member.getPriority(), port.getSipPort(), port.getSecuredSipPort(),
                    callMgr.getProcessNodeName(),"");
            }

            srst = devicePool.getSrstInfo();
            dateTime = devicePool.getDateTimeSetting();

        } else {
            // Without a device pool, five placeholder call agents are written with priority -1,
            // port 5060, secure port 0 and empty names.
            for (int index = 0; index < 5; index++) {
                o.setCallAgentInfo(-1, 5060, 0, "", "");
            }
            if (LogHelper.isEnabled(LogLevel.INFO))
                LogHelper.logger.debug(getClass().getName(), "?",
                                    "NO Unified CM configured");
        }

        if ((srst == null)) {
            if (LogHelper.isEnabled(LogLevel.INFO))
                LogHelper.logger.debug(getClass().getName(), "?",
                                    "NO SRST configured");

        }

         // A missing SRST section gives empty addresses, zero ports, the secure flag as the string
         // false, and a null certificate.
         o.setSrstInfo((srst != null ? srst.getSrstOption() : ""),
                      (srst != null ? srst.getSipIpaddr1() : ""),
                      (srst != null ? srst.getSipIpaddr2() : ""),
                      (srst != null ? srst.getSipIpaddr3() : ""),
                      (srst != null ? srst.getSipPort1() : 0),
                      (srst != null ? srst.getSipPort2() : 0),
                      (srst != null ? srst.getSipPort3() : 0),
                      (srst != null ? srst.getIsSecure() : "false"),
                      (srst != null ? (srst.getCertificate()) : null));

        // date time settings start

        XmlNtpsObject ntps = null;
        if (dateTime != null) {
            ntps = dateTime.getNtpsObj();
        }

        String ntpName1 = "";
        String ntpMode1 = "";
        String ntpName2 = "";
        String ntpMode2 = "";
        // Only the first two NTP entries are used. Further entries are ignored, and fewer than two
        // leave the remaining name and mode empty.
        if ((ntps != null) ) {
            Iterator members = ntps.getNtpIter();
            if (members != null ) {
                if (members.hasNext()) {
            XmlNtpObject ntp =
                        (XmlNtpObject)members.next();
                    ntpName1 = ntp.getName();
                    ntpMode1 = ntp.getNtpMode();
                }

                if (members.hasNext()) {
                    XmlNtpObject ntp =
                                (XmlNtpObject)members.next();
                    ntpName2 = ntp.getName();
                    ntpMode2 = ntp.getNtpMode();
                }
            }
        } else {
            if (LogHelper.isEnabled(LogLevel.INFO))
                LogHelper.logger.debug(getClass().getName(), "?",
                                    "NTP servers not configured");
        }
        // The NTP strings are never null here, which commitNtpSettings relies on when it
        // lowercases the modes.
        sipObj.setNTPInfo(ntpName1, ntpMode1, ntpName2, ntpMode2);

        // date time settings end

        // sip profile starts
         XmlSipProfileObject spo = applyObject.getSipProfile();
         // Every argument falls back to a fixed default when the profile is missing, for example
         // codec g711ulaw, DTMF payload 101, DTMF level 3 and media ports 16384 to 32766.
         sipObj.initSipProfile(
              spo != null ? spo.getAutoAnsTime()  : 1,
              spo != null ? spo.getAutoAnsAltBehavior() : false,
              spo != null ? spo.getAutoAnsOverride()  : true,
              spo != null ? (short)spo.getDscpForAudio() : (short) 184,
              spo != null ? spo.getEnableVad()  : false,
              spo != null ? spo.getPreferredCodec()  : "g711ulaw",
              spo != null ? spo.getVoIPControlPort()  : 5060,
              spo != null ? spo.getNatEnabled()  : false,
              spo != null ? spo.getNatAddress()  : "",
              spo != null ? spo.getNatRecvdProcessing()  : false,
              spo != null ? spo.getSoftkeyFile()  : "",
              spo != null ? (short)spo.getDtmfAvtPayLoad()  : (short) 101,
              spo != null ? (byte)spo.getDtmfDbLevel()  : (byte) 3,
              spo != null ? spo.getDtmfOutOfBand()  : "avt",
              spo != null ? spo.getDynDnsAddr1()  : "",
              spo != null ? spo.getDynDnsAddr2()  : "",
              spo != null ? spo.getDynTftpAddr()  : "",
              spo != null ? spo.getAlwaysUsePrimeline()  : false,
              spo != null ? spo.getAlwaysUsePrimelineVm() : false,
              spo!=null  ? (short)spo.getRingSetBusyStPolicy() : (short) 0,
              spo != null ? spo.getDialTemplate() : "",
              spo != null ? (short)spo.getKpml() : (short) 3,
              spo != null ? (spo.getPhonelabel()) : "",
              spo != null ? (byte) spo.getStutterMsgWaiting() : (byte) 0,
              spo != null ? spo.getCallStats() : false,
              spo != null ? spo.getOffhookToFirstDigitTimer() :
                15000,
              spo != null ? spo.getToneOnHoldTimer() : 10,
              spo != null ? (short)spo.getSilentPeriod() : (short) 10,
              spo != null ? spo.getStartMediaPort() : 16384,
              spo != null ? spo.getStopMediaPort() : 32766,
              spo != null ? spo.getXferOnhookEnabled() : false,
              spo != null ? spo.getExternalNumberMask() : "",
              spo != null ? spo.getInterDigitTimer() : 15000
              );

         // sip profile ends

        if (spo != null) {
            // The proxies, call features, stack and lines exist only inside the SIP profile, so a
            // missing profile sends all four to their fallbacks below.
            proxies = spo.getSipProxy();
            callFeatures = spo.getSipCallFeature();
            sipStack = spo.getSipStack();
            sipLines = spo.getSipLines();
        } else {

            if (LogHelper.isEnabled(LogLevel.INFO))
                LogHelper.logger.warn(getClass().getName(), "?",
                                    "Missing SIP Profile, ");
        }
        // When the profile is missing, the disable flag is false.
        sipObj.disableLocalSpeedDial = (spo != null ? spo.getDisableLocalSpeedDial(): false);

        if (proxies == null) {
            LogHelper.logger.warn(getClass().getName(), "?",
                                "No SIP Proxies Configured");
        }
        // Missing proxies give empty hosts, port 5060 for each, and no registration with a proxy.
        sipObj.setSipProxies((proxies != null ? proxies.getBproxy() : ""),
                             (proxies != null ? proxies.getBproxyPort() :
                                5060),
                             (proxies != null ? proxies.getEproxy() : ""),
                             (proxies != null ? proxies.getEproxyPort() :
                                5060),
                             (proxies != null ? proxies.getOproxy() : ""),
                             (proxies != null ? proxies.getOproxyPort() :
                                5060),
                             (proxies != null ? proxies.getRegisterWithProxy() :
                                false));

        if (callFeatures == null) {
            LogHelper.logger.warn(getClass().getName(), "?",
                                "No SIP Call Features Configured");
        }
        // Missing call features give join, local forward and semi-attended transfer as true, empty
        // URIs, and 0 for every byte value. A tri-state 0 commits false with the user allowed to
        // change it.
        sipObj.setSipCallFeatures(
                                (callFeatures != null ? callFeatures.getCnfJoinEnable() : true),
                                (callFeatures != null ? callFeatures.getLocalCfedEnable() : true),
                                (callFeatures != null ? callFeatures.getCallFwdURI() : ""),
                                (callFeatures != null ? callFeatures.getCallPickupUri() : ""),
                                (callFeatures != null ? callFeatures.getCallPickupListUri() : ""),
                                (callFeatures != null ? callFeatures.getCallPickupGrpUri() : ""),
                                (callFeatures != null ? callFeatures.getMeetMeServiceUri() : ""),
                                (callFeatures != null ? callFeatures.getAbbrDialUri() : ""),
                                (callFeatures != null ? callFeatures.getRfc2543Hold() : false),
                                (callFeatures != null ? (byte)callFeatures.getAutoComp() : (byte) 0),
                                (callFeatures != null ? (byte)callFeatures.getCallHoldRingBack() : (byte) 0),
                                (callFeatures != null ? callFeatures.getSemiAttXfer() : true),
                                (callFeatures != null ? (byte)callFeatures.getAnonyCallBlock() : (byte) 0),
                                (callFeatures != null ? (byte)callFeatures.getCallIdBlocking() : (byte) 0),
                                (callFeatures != null ? (byte) callFeatures.getDndControl() : (byte) 0),
                                (callFeatures != null ? callFeatures.getRemoteCcEnable() : false),
                                (callFeatures != null ? callFeatures.getRetainFwdInfo() : false)
                                );

        if (sipStack == null) {
            LogHelper.logger.warn(getClass().getName(), "?",
                                    "SIP Stack not Configured");
        }
        // Missing stack settings give register expiry 3600 and delta 5, which commitSipStackConfig
        // leaves as they are, and user info none.
        sipObj.setSipStack((sipStack != null ? sipStack.getSipinviteRetx() : 6),
                           (sipStack != null ? sipStack.getSipRetx() :  10),
                           (sipStack != null ? sipStack.getTimerInviteExpires() :  180),
                           (sipStack != null ? sipStack.getTimerRegisterExpires() :  3600),
                           (sipStack != null ? sipStack.getTimerRegisterDelta() :  5),
                           (sipStack != null ? sipStack.getTimerKeepaliveExpires():  120),
                           (sipStack != null ? sipStack.getTimerSubscribeExpire() :  120),
                           (sipStack != null ? sipStack.getTimerSubscribeDelta() :  5),
                           (sipStack != null ? sipStack.getTimert1() :  500),
                           (sipStack != null ? sipStack.getTimert2() : 4000),
                           (sipStack != null ? sipStack.getMaxRedirects() :  70),
                           (sipStack != null ? sipStack.getRemotePartyid() :  false),
                           (sipStack != null ? sipStack.getUserInfo() : "none")
                           );

        // Without a lines section no line is set here. Every slot keeps whatever sipObj already
        // held.
        if (sipLines != null) {
            Iterator members = sipLines.getLinesIter();

            // An empty lines section is only logged, and the loop below then runs zero times.
            if (sipLines.getLineCount() == 0) {
                LogHelper.logger.warn(getClass().getName(), "?",
                                    "No Line Configured");
            }

            // Lines fill slots 0 upward in document order. The loop stops at whichever ends first,
            // the parsed lines or the line count, so extra lines are dropped. The button value
            // from each line, not its slot, later picks the property.
            for (int i = 0; members.hasNext() && (i < LineCountConfig.getLineCount());
                i++) {
                XmlLineObject line = (XmlLineObject) members.next();
                // A missing auto answer section gives auto answer disabled with mode Speaker.
                // Missing forward call info gives caller name and dialed number true and the other
                // two false.
                XmlAutoAnswerObject autoAnswer = line.getAutoAnswerObject();
                XmlForwardCallInfoObject fci = line.getForwardCallInfo();

                // Numeric line values are narrowed to short or byte as they are passed in.
                sipObj.setSipLine(
                                (i),
                                (short)line.getButton(),
                                line.getFeatureId(),
                                (line.getLineIndex()),
                                (line.getFeatureOptionMask()),
                                (line.getMaxNumcalls()),
                                (line.getBusyTrigger()),
                                (line.getFeatureLabel()),
                                (line.getSpeedDialNumber()),
                                (line.getServiceUri()),
                                (line.getProxy()),
                                (line.getPort()),
                                (line.getName()),
                                (line.getDisplayName()),
                                (autoAnswer == null ? (byte) 0 : (byte) autoAnswer.getAutoAnsEnable()),
                                (autoAnswer == null ? "Speaker" : autoAnswer.getAutoAnsMode()),
                                (byte) line.getCallWaiting(),
                                (line.getAuthName()),
                                (line.getAuthPasswd()),
                                (line.getSharedLine()),
                                (byte) line.getMessageWaitingLampPolicy(),
                                (byte) line.getMessageWaitingAMWI(),
                                (byte) line.getRingSettingIdle(),
                                (byte) line.getRingSettingActive(),
                                (line.getContact()),
                                (fci == null ? true : fci.getCallerName()),
                                (fci == null ? false : fci.getCallerNum()),
                                (fci == null ? false : fci.getRedirectNum()),
                                (fci == null ? true : fci.getDialNum()),
                                (line.getMessagesNumber()),
                                (line.getRetrievalPrefix())
                                );
            }
        } else {

            LogHelper.logger.warn(getClass().getName(), "?", "Sip Line Object not present");
        }

        // TVS members are added one by one. Without a list, the TVS configuration is cleared.
        XmlTvsListObject tvsConfig = applyObject.getTvsListObject();
        if (tvsConfig != null) {
            Iterator tvsMembers = tvsConfig.getMembersObj().getMemberIter();
            while (tvsMembers.hasNext()) {
                XmlTvsMemberObject member = (XmlTvsMemberObject) tvsMembers.next();
                o.setTvsConfigInfo(
                    member.getPriority(), member.getPort(), member.getIpv4Address(),"");

            }
        } else {
            o.clearTvsConfig();
        }
    }
}

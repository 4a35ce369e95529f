/*
 * The configuration session of this phone: the settings every phone has, whatever its call
 * control. From the device configuration it commits the service URLs and idle timer, the user and
 * network locales, the phone services, the vendor settings (phone, common and enterprise vendor
 * configuration, in that precedence, through ConfigResolver), the VPN group, the key expansion
 * modules, the security mode, the time zone and the smaller device settings. Settings missing
 * from a configuration keep their values; the defaults are created at start.
 */
package cip.cfg;

import cip.localization.LocaleId;
import cip.localization.LocaleProperty;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.XmlProperty;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.system.QueueManager;
import cip.system.SystemManager;
import cip.vpn.VpnAuthMethodProperty;

import java.util.Iterator;

/**
 * Commits the generic part of a configuration.
 */
final class ConfigSession extends AbstractConfigBase {
    /**
     * Every name in STRINGS, INTEGERS and BOOLEANS is appended to this prefix, so "idletimer"
     * becomes the property "device.settings.config.idletimer"; applySettings commits through the
     * same prefix, so both sides must stay in step.
     */
    private static final String CONFIG = "device.settings.config.";
    /**
     * VENDOR lies under CONFIG, so CONFIG + "vendorconfig.webaccess" created from BOOLEANS is the
     * same name as VENDOR + "webaccess" committed by applyVendorConfig; renaming a table entry
     * without its commit splits them into two properties.
     */
    private static final String VENDOR = CONFIG + "vendorconfig.";
    /**
     * The VPN prefix lies under CONFIG too, so VPN + "address1" in applyVpnGroup names the
     * property created from the STRINGS entry "vpngroup.address1".
     */
    private static final String VPN = CONFIG + "vpngroup.";

    /** String settings and their defaults. */
    private static final String[] STRINGS = {
        "directoriesurl", "messagesurl", "servicesurl", "informationurl", "authenticationurl", "proxyserverurl",
        "idleurl", "userid", "versionstamp", "vemip", "time", "timezone", "vpngroup.address1", "vpngroup.address2",
        "vpngroup.address3"
    };
    /** Integer settings (name, default). */
    private static final Object[][] INTEGERS = {
        {"idletimer", new Integer(0)}, {"sbb", new Integer(0)}, {"personalization", new Integer(0)},
        {"revertpriority", new Integer(0)}, {"vemport", new Integer(0)},
        {"vendorconfig.settingsrestriction", new Integer(1)}, {"vendorconfig.webprotocol", new Integer(0)},
        {"vendorconfig.morekeytimer", new Integer(5)}, {"vendorconfig.sidetonelevel", new Integer(0)},
        {"vendorconfig.swremoteconfig", new Integer(0)}, {"vendorconfig.pcremoteconfig", new Integer(0)},
        {"vendorconfig.recordingtone", new Integer(0)}, {"vendorconfig.recordingtonelocalvolume", new Integer(100)},
        {"vendorconfig.recordingtoneremotevolume", new Integer(50)}, {"vendorconfig.recordingtoneduration", new Integer(0)},
        {"vendorconfig.minimumringvolume", new Integer(0)}, {"vendorconfig.headsetwidebanduicontrol", new Integer(1)},
        {"vendorconfig.handsetwidebanduicontrol", new Integer(1)}, {"vendorconfig.headsetwidebandenable", new Integer(1)},
        {"vendorconfig.handsetwidebandenable", new Integer(1)}
    };
    /** Boolean settings (name, default). */
    private static final Object[][] BOOLEANS = {
        {"vendorconfig.webaccess", Boolean.TRUE}, {"vendorconfig.muteenable", Boolean.TRUE},
        {"vendorconfig.headsetenable", Boolean.TRUE}, {"vendorconfig.speakerenable", Boolean.TRUE},
        {"vendorconfig.handsetheadsetmonitor", Boolean.FALSE}, {"vendorconfig.autoselectline", Boolean.TRUE},
        {"vendorconfig.autocallselect", Boolean.TRUE}, {"vendorconfig.rtpcontrolprotocol", Boolean.FALSE},
        {"vendorconfig.suppresscallerid", Boolean.FALSE}, {"vendorconfig.ehookenable", Boolean.FALSE},
        {"vpngroup.autonetdetect", Boolean.FALSE}, {"vpngroup.pswdpersistent", Boolean.FALSE},
        {"emccmode", Boolean.FALSE}, {"emccupdatecfg", Boolean.FALSE}, {"callmanager.changed", Boolean.FALSE},
        {"encrConfig", Boolean.FALSE}
    };

    ConfigSession(final QueueManager queueManager) {
        super(queueManager);
    }

    @Override
    void createDefaults() {
        // The property manager is fetched once for the guarded additions below; the PropertyHelper
        // calls create the table entries by name, with the last argument passed as the tables give
        // it.
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        // Each string setting starts empty, so a configuration that never names a URL or user
        // leaves "" for readers of the property.
        for (int i = 0; i < STRINGS.length; i++) {
            PropertyHelper.createStringProperty(CONFIG + STRINGS[i], "", true);
        }
        // Each row is read as a String name and an Integer default; a row with another value type
        // would fail the cast here with a ClassCastException at start.
        for (int i = 0; i < INTEGERS.length; i++) {
            PropertyHelper.createIntegerProperty(CONFIG + INTEGERS[i][0], ((Integer) INTEGERS[i][1]).intValue(), true);
        }
        // As above, each BOOLEANS row must pair a name with a Boolean, or the cast fails.
        for (int i = 0; i < BOOLEANS.length; i++) {
            PropertyHelper.createBooleanProperty(CONFIG + BOOLEANS[i][0], ((Boolean) BOOLEANS[i][1]).booleanValue(), true);
        }
        // This default comes from XmlConfigParmObject rather than the tables, so it matches what
        // the parsed configuration reports when it names no option.
        PropertyHelper.createStringProperty(CONFIG + "missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), true);
        PropertyHelper.createStringProperty("device.settings.network.tftpaddress2", "", true);
        PropertyHelper.createBooleanProperty("device.settings.vpn.configured", false, true);
        PropertyHelper.createBooleanProperty("device.settings.configprocessed", false, false);
        // the status messages the configuration posts (the settings create it alike)
        if (!pm.propertyExists("device.settings.status.messages")) {
            // Added only when missing, so a property of that name made earlier keeps its value and
            // type.
            pm.addProperty(new StatusProperty(10), "device.settings.status.messages", true);
        }
        // The addressing mode and the VPN method are guarded the same way; applySettings and
        // applyVpnGroup later read both back as IntegerProperty without a check, so they rely on
        // these being present.
        if (!pm.propertyExists(CONFIG + "ipaddressingmode")) {
            pm.addProperty(new IPAddressingModeProperty(), CONFIG + "ipaddressingmode", true);
        }
        if (!pm.propertyExists(VPN + "authmethod")) {
            pm.addProperty(new VpnAuthMethodProperty(0), VPN + "authmethod", true);
        }
        // Add-on modules 1 and 2 get their three settings; applySettings commits a module only if
        // its ".devicetype" property exists, so a module index outside 1 and 2 is skipped.
        for (int i = 1; i <= 2; i++) {
            PropertyHelper.createStringProperty(CONFIG + "sidecar.addonmodule" + i + ".devicetype", "", true);
            PropertyHelper.createIntegerProperty(CONFIG + "sidecar.addonmodule" + i + ".deviceline", 0, true);
            PropertyHelper.createStringProperty(CONFIG + "sidecar.addonmodule" + i + ".loadId", "", true);
        }
    }

    @Override
    void applySettings(final XmlConfigParmObject parm) {
        // Each URL is committed whatever the configuration holds, so a URL absent from a new
        // configuration replaces the old one rather than keeping it.
        PropertyHelper.commitStringProperty(CONFIG + "directoriesurl", parm.getDirectoryUrl());
        PropertyHelper.commitStringProperty(CONFIG + "messagesurl", parm.getMessagesUrl());
        PropertyHelper.commitStringProperty(CONFIG + "servicesurl", parm.getServicesUrl());
        PropertyHelper.commitStringProperty(CONFIG + "informationurl", parm.getInformationUrl());
        PropertyHelper.commitStringProperty(CONFIG + "authenticationurl", parm.getAuthenticationUrl());
        PropertyHelper.commitStringProperty(CONFIG + "proxyserverurl", parm.getProxyServerUrl());
        PropertyHelper.commitStringProperty(CONFIG + "idleurl", parm.getIdleUrl());
        PropertyHelper.commitIntegerProperty(CONFIG + "idletimer", parm.getIdleTimeout());
        // set only when it changes: a change of user wipes the record stores of the MIDlets (InstallerModule)
        if (!(parm.getUserid() != null ? parm.getUserid() : "").equals(Property.getProperty(CONFIG + "userid").toString())) {
            PropertyHelper.commitStringProperty(CONFIG + "userid", parm.getUserid());
        }
        PropertyHelper.commitStringProperty(CONFIG + "versionstamp", parm.getVersionStamp());
        PropertyHelper.commitStringProperty(CONFIG + "missedcallloggingoption", parm.getMissedCallLoggingOption());
        PropertyHelper.commitIntegerProperty(CONFIG + "sbb", parm.getSBBValue());
        PropertyHelper.commitIntegerProperty(CONFIG + "personalization", parm.getPersonalizationValue());
        // The literal is the receiver, so a null or unexpected value such as "yes" commits false;
        // only "true" in any case commits true.
        PropertyHelper.commitBooleanProperty(CONFIG + "encrConfig", "true".equalsIgnoreCase(parm.getEncrConfig()));
        // The property added in createDefaults as IPAddressingModeProperty is read here as an
        // IntegerProperty, so that class must extend it for the cast to hold.
        final IntegerProperty mode = (IntegerProperty) Property.getProperty(CONFIG + "ipaddressingmode");
        mode.setValue(parm.getIPAddressingModeValue());
        mode.commit();
        // Unlike capf below, the security mode is read without an existence check and is not
        // created in this class.
        final SecurityModeProperty security = (SecurityModeProperty) Property.getProperty("device.settings.security.securityMode2");
        security.setMode(parm.getDeviceSecurityMode());
        security.commit();
        // Without a capf property, the authentication mode from the configuration is dropped.
        if (Property.propertyExists("device.settings.capf")) {
            final IntegerProperty capf = (IntegerProperty) Property.getProperty("device.settings.capf");
            capf.setValue(parm.getCapfAuthmode());
            capf.commit();
        }
        // With no device pool, the revert priority and time zone keep their earlier values.
        if (parm.getDevicePool() != null) {
            applyDevicePool(parm.getDevicePool());
        }
        applyLocales(parm);
        // The services object replaces the value of an existing property, or becomes the value of
        // a new one on the first configuration that has services.
        if (parm.getServicesObject() != null) {
            if (Property.propertyExists(CONFIG + "phoneservices")) {
                final XmlProperty services = (XmlProperty) Property.getProperty(CONFIG + "phoneservices");
                services.setValue(parm.getServicesObject());
                services.commit();
            } else {
                SystemManager.getPropertyManager().addProperty(new XmlProperty(parm.getServicesObject()), CONFIG + "phoneservices", true);
            }
        }
        applyVendorConfig(parm.getVendorConfig(), parm.getCommonConfig(), parm.getEnterpriseConfig());
        // Called even with no VPN group, since applyVpnGroup then clears the VPN settings.
        applyVpnGroup(parm.getVpnGroupObject());
        if (parm.getAddOnMod() != null) {
            for (final Iterator i = parm.getAddOnMod().getAddOnModeIter(); i.hasNext();) {
                final XmlAddOnModuleObject module = (XmlAddOnModuleObject) i.next();
                final String name = CONFIG + "sidecar.addonmodule" + module.getIdx();
                // Only modules whose properties createDefaults made are committed; others in the
                // configuration are ignored.
                if (Property.propertyExists(name + ".devicetype")) {
                    PropertyHelper.commitStringProperty(name + ".devicetype", module.getDeviceType());
                    PropertyHelper.commitIntegerProperty(name + ".deviceline", module.getDeviceLine());
                    PropertyHelper.commitStringProperty(name + ".loadId", module.getLoadInfo());
                }
            }
        }
    }

    /** Revert priority and time zone of the device pool. */
    private void applyDevicePool(final XmlDevicePoolObject pool) {
        // The revert priority is committed whenever a pool is present, even if the time zone below
        // is skipped.
        PropertyHelper.commitIntegerProperty(CONFIG + "revertpriority", pool.getRevertPriority());
        // The time zone needs both a date-time setting in the pool and an existing timedate
        // property.
        if (pool.getDateTimeSetting() != null && Property.propertyExists("device.config.timedate")) {
            try {
                ((TimeDateProperty) Property.getProperty("device.config.timedate")).setTimeZone(pool.getDateTimeSetting().getTimezone());
            } catch (final IllegalArgumentException e) {
                // A time zone the property rejects is only logged; the rest of applySettings goes
                // on.
                if (LogHelper.isEnabled(LogLevel.WARN)) {
                    LogHelper.logger.warn(getClass().getName(), "applyDevicePool", e.getMessage());
                }
            }
        }
    }

    /**
     * The user locale (name, version, character set, language) and the network locale (name,
     * version); a new locale makes the localization module fetch its files.
     */
    private void applyLocales(final XmlConfigParmObject parm) {
        final XmlUserLocaleObject user = parm.getUserLocaleObject();
        // An empty user locale name leaves the charset, language code and locale all unchanged.
        if (user != null && user.getName().length() > 0) {
            PropertyHelper.commitStringProperty(CONFIG + "localization.userlocale.charset", user.getWinCharSet());
            PropertyHelper.commitStringProperty(CONFIG + "localization.userlocale.languagecode", user.getlangCode());
            setLocale(CONFIG + "localization.userlocale", user.getName(), user.getVersion());
        }
        final XmlNetworkLocaleObject network = parm.getNetworkLocaleObject();
        // Without a network locale object, the plain locale name is used and the version below
        // becomes "".
        final String name = network != null ? network.getName() : parm.getNetworkLocale();
        if (name.length() > 0) {
            setLocale(CONFIG + "localization.networklocale", name, network != null ? network.getVersion() : "");
        }
    }

    private static void setLocale(final String property, final String name, final String version) {
        // When the locale property does not exist, the name and version are dropped without error.
        if (Property.propertyExists(property)) {
            final LocaleProperty locale = (LocaleProperty) Property.getProperty(property);
            locale.setLocale(new LocaleId(name, version));
            locale.commit();
        }
    }

    /**
     * The vendor settings, the phone's own vendor configuration first, then the common and the
     * enterprise one.
     */
    private void applyVendorConfig(final XmlVendorConfigObject phone, final XmlVendorConfigObject common,
            final XmlVendorConfigObject enterprise) {
        // With no vendor configuration of any kind, every vendor setting keeps its value.
        if (phone == null && common == null && enterprise == null) {
            return;
        }
        // Each resolve call reads the one setting its first argument selects, looking through the
        // three configurations in the precedence the class comment gives.
        final int access = ConfigResolver.resolveIntSetting(2, phone, common, enterprise);
        // settings access 1 enabled, 0 disabled, 2 restricted (user preferences only), as the settings read it
        PropertyHelper.commitIntegerProperty(VENDOR + "settingsrestriction", access);
        // Only a resolved value of exactly 1 turns these flags on; 0 or any other number turns
        // them off.
        PropertyHelper.commitBooleanProperty(VENDOR + "rtpcontrolprotocol", ConfigResolver.resolveIntSetting(1, phone, common, enterprise) == 1);
        PropertyHelper.commitBooleanProperty(VENDOR + "webaccess", ConfigResolver.resolveIntSetting(4, phone, common, enterprise) == 1);
        PropertyHelper.commitIntegerProperty(VENDOR + "webprotocol", ConfigResolver.resolveIntSetting(17, phone, common, enterprise));
        PropertyHelper.commitIntegerProperty(VENDOR + "swremoteconfig", ConfigResolver.resolveIntSetting(20, phone, common, enterprise));
        PropertyHelper.commitIntegerProperty(VENDOR + "pcremoteconfig", ConfigResolver.resolveIntSetting(21, phone, common, enterprise));
        // The test is reversed: mute stays enabled unless the resolved string is "false" in any
        // case, so a missing (null) value enables it.
        PropertyHelper.commitBooleanProperty(VENDOR + "muteenable", !"false".equalsIgnoreCase(ConfigResolver.resolveStringSetting(18, phone, common, enterprise)));
        // Display-on for an incoming call comes from the phone's own configuration only; the
        // common and enterprise ones cannot set it.
        if (Property.propertyExists("device.settings.powersave")) {
            // the display's active hours and days and its idle time
            final ScreenSaveProperty display = (ScreenSaveProperty) Property.getProperty("device.settings.powersave");
            display.configure(ConfigResolver.resolveStringSetting(14, phone, common, enterprise),
                    ConfigResolver.resolveStringSetting(13, phone, common, enterprise),
                    ConfigResolver.resolveStringSetting(15, phone, common, enterprise),
                    ConfigResolver.resolveStringSetting(12, phone, common, enterprise),
                    phone != null && phone.getDisplayOnWhenIncomingCall() == 1);
            display.commit();
        }
        // The settings below come from the phone's own configuration only; with just a common or
        // enterprise one they keep their values.
        if (phone != null) {
            // With same false, a received "true" for the disable setting commits speakerenable
            // false, and "false" commits true.
            commitFlag("speakerenable", phone.getDisSpeaker(), false);
            commitFlag("headsetenable", phone.getDisSpeakerAndHeadset(), false);
            commitFlag("suppresscallerid", phone.getSupressCallInfo(), true);
            // As flags, 1 commits true and any other received value, e.g. 0 or 2, commits false.
            commitInt("autoselectline", phone.getAutoSelectLineEnable(), true);
            commitInt("autocallselect", phone.getAutoCallSelect(), true);
            commitInt("ehookenable", phone.getEHookEnable(), true);
            commitInt("handsetheadsetmonitor", phone.getHandsetHeadsetMonitor(), true);
            // These numbers are committed as received, with no range check here.
            commitInt("morekeytimer", phone.getMoreKeyReversionTimer(), false);
            commitInt("sidetonelevel", phone.getSideToneLevel(), false);
            commitInt("minimumringvolume", phone.getMinimumRingVolume(), false);
            commitInt("recordingtone", phone.getRecordingTone(), false);
            commitInt("recordingtonelocalvolume", phone.getRecordingToneLocalVolume(), false);
            commitInt("recordingtoneremotevolume", phone.getRecordingToneRemoteVolume(), false);
            commitInt("recordingtoneduration", phone.getRecordingToneDuration(), false);
            commitInt("headsetwidebanduicontrol", phone.getHeadsetWidebandUiControl(), false);
            commitInt("handsetwidebanduicontrol", phone.getHandsetWidebandUiControl(), false);
            commitInt("headsetwidebandenable", phone.getHeadsetWidebandEnable(), false);
            commitInt("handsetwidebandenable", phone.getHandsetWidebandEnable(), false);
        }
    }

    /**
     * Commits a "true"/"false" vendor setting, unless it was not received.
     *
     * @param same true if the property has the setting's sense, false if the opposite (disable...)
     */
    private static void commitFlag(final String name, final String value, final boolean same) {
        // After the not-received marker and the empty string are filtered out, any value other
        // than "true" counts as false; with same false, "false" therefore commits true.
        if (!XmlVendorConfigObject.STR_NOT_RCVD.equals(value) && value.length() > 0) {
            PropertyHelper.commitBooleanProperty(VENDOR + name, "true".equalsIgnoreCase(value) == same);
        }
    }

    /**
     * Commits a number vendor setting, unless it was not received (255); as a flag, 1 is true.
     */
    private static void commitInt(final String name, final int value, final boolean flag) {
        // 255 means not received, so a 255 never overwrites the stored value; 0 is committed like
        // any other number.
        if (value != 255) {
            if (flag) {
                PropertyHelper.commitBooleanProperty(VENDOR + name, value == 1);
            } else {
                PropertyHelper.commitIntegerProperty(VENDOR + name, value);
            }
        }
    }

    /** The VPN concentrators and their options; no group clears the VPN configuration. */
    private void applyVpnGroup(final XmlVpnGroupObject vpn) {
        // The addresses are null both when there is no group and when the group has none, and
        // either case clears the three addresses below.
        final XmlConcentratorAddressesObject addresses = vpn != null ? vpn.getAddresses() : null;
        PropertyHelper.commitStringProperty(VPN + "address1", addresses != null ? addresses.getUrl1() : "");
        PropertyHelper.commitStringProperty(VPN + "address2", addresses != null ? addresses.getUrl2() : "");
        PropertyHelper.commitStringProperty(VPN + "address3", addresses != null ? addresses.getUrl3() : "");
        // These options are on only when the group sets them to exactly 1; no group turns both
        // off.
        PropertyHelper.commitBooleanProperty(VPN + "autonetdetect", vpn != null && vpn.getAutoNetDetect() == 1);
        PropertyHelper.commitBooleanProperty(VPN + "pswdpersistent", vpn != null && vpn.getPswdPersistent() == 1);
        final IntegerProperty auth = (IntegerProperty) Property.getProperty(VPN + "authmethod");
        // Without a group, the method falls back to 0, the value createDefaults gave the property.
        auth.setValue(vpn != null ? vpn.getAuthMethod() : 0);
        auth.commit();
        // Only the first address decides this; a group with just a second or third address is not
        // marked configured.
        PropertyHelper.commitBooleanProperty("device.settings.vpn.configured", addresses != null && addresses.getUrl1().length() > 0);
    }
}

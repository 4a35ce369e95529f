/*
 * Builds the settings menu tree each time accept is called. It refills two shared static groups,
 * for device configuration and user preferences, and creates fresh groups for model info, status
 * and security. Each group is wrapped in an AppRequest that names the factory class used to open
 * it, and a new root group then holds the five top-level entries. Most leaf entries carry an
 * ItemData naming a persisted property key, a type string and a group name, and are opened through
 * EditItemModelFactory. Registered StatusCallback listeners receive the same arguments after the
 * submenus are built but before the root is replaced.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.localization.Phrases;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The class is itself a StatusCallback, so one builder can be registered with addListener on
 * another and rebuild its own tree during the same accept call.
 */
public class SettingsMenuBuilder implements StatusCallback
{
    /**
     * Raw list of StatusCallback instances; addListener keeps it free of duplicates by equals, and
     * accept notifies the listeners in registration order.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Null until accept first runs; each accept replaces it with a new group rather than editing
     * the old one.
     */
    private cip.ui.view.FeatureList rootMenu;
    /**
     * Static, so every builder instance shares this group; accept clears and refills it, which
     * also changes the tree held by any other instance.
     */
    private static cip.ui.view.FeatureList deviceConfigMenu = new cip.ui.view.FeatureList( "DeviceConfig" );
    /**
     * Shared in the same way as the device configuration group, and cleared at its own point in
     * accept.
     */
    private static cip.ui.view.FeatureList userPrefsMenu = new cip.ui.view.FeatureList( "UserPrefs" );
    private static cip.ui.view.FeatureList localeConfigMenu = new cip.ui.view.FeatureList( "LocaleConfig" );

    /**
     * Rebuilds the whole tree on every call; the two arguments play no part in the building and
     * are only forwarded to the listeners.
     */
    public void accept( boolean isInServiceMenu, String userName )
    {
        new cip.pool.PropertyList();
        cip.ui.view.AppRequest requestCTL1;
        cip.ui.view.AppRequest requestCTL2;
        cip.ui.view.AppRequest requestCTL3;
        cip.ui.view.AppRequest requestCTL4;
        cip.ui.view.AppRequest requestCTL5;
        cip.ui.view.AppRequest requestSettingsItem;
        cip.ui.view.AppRequest request;
        cip.ui.view.AppRequest requestDeviceConfigItem;

        // Clearing first keeps repeated calls from appending a second copy of each entry to the
        // shared group.
        deviceConfigMenu.getItems().clear();

        // The five call-agent entries differ only in label, help index and the Integer 0 to 4
        // handed to CallAgentMenu as data; the first uses help index 1074 and the other four share
        // 1075.
        requestCTL1 = new cip.ui.view.AppRequest( Phrases.getPhrase( 219 ), new Integer( 0 ), CallAgentMenu.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1074 );
        deviceConfigMenu.items.add( requestCTL1 );

        requestCTL2 = new cip.ui.view.AppRequest( Phrases.getPhrase( 220 ), new Integer( 1 ), CallAgentMenu.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1075 );
        deviceConfigMenu.items.add( requestCTL2 );

        requestCTL3 = new cip.ui.view.AppRequest( Phrases.getPhrase( 221 ), new Integer( 2 ), CallAgentMenu.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1075 );
        deviceConfigMenu.items.add( requestCTL3 );

        requestCTL4 = new cip.ui.view.AppRequest( Phrases.getPhrase( 222 ), new Integer( 3 ), CallAgentMenu.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1075 );
        deviceConfigMenu.items.add( requestCTL4 );

        requestCTL5 = new cip.ui.view.AppRequest( Phrases.getPhrase( 223 ), new Integer( 4 ), CallAgentMenu.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1075 );
        deviceConfigMenu.items.add( requestCTL5 );

        // Each ItemData names the persisted property key, a type string and the group name;
        // EditItemModelFactory opens the entry, and the last argument is the entry's help index.
        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 225 ), new ItemData( "device.settings.config.directoriesurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1076 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 227 ), new ItemData( "device.settings.config.servicesurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1077 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 226 ), new ItemData( "device.settings.config.messagesurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1078 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 224 ), new ItemData( "device.settings.config.informationurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1079 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 533 ), new ItemData( "device.settings.config.authenticationurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1080 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 534 ), new ItemData( "device.settings.config.proxyserverurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1081 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 228 ), new ItemData( "device.settings.config.idleurl", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1082 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 229 ), new ItemData( "device.settings.config.idletimer", "integer", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1083 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 566 ), new ItemData( "device.settings.config.localization.userlocale.name", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1086 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 567 ), new ItemData( "device.settings.config.localization.networklocale.name", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1087 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 632 ), new ItemData( "device.settings.config.localization.userlocale.version", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1088 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 633 ), new ItemData( "device.settings.config.localization.networklocale.version", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1089 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 636 ), new ItemData( "device.settings.config.localization.userlocale.charset", "string", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1090 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        // The type strings are passed through unchanged; "newboolean" here and "boolean" in the
        // security group are distinct values.
        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 919 ), new ItemData( "device.settings.config.vendorconfig.autoselectline", "newboolean", "DeviceConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1137 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        // From here on the entries carry the group name "UIConfig", although they are still added
        // to the device configuration group.
        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 843 ), new ItemData( "device.config.blfenabled", "newboolean", "UIConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1188 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 871 ), new ItemData( "device.settings.config.revertpriority", "integer", "UIConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1197 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 918 ), new ItemData( "device.settings.config.vendorconfig.autocallselect", "newboolean", "UIConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1213 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        // This is the only label built from two phrases: PHRASE_920 is formatted with phrase 591.
        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.PHRASE_FORMATTED_422_INVALID_ENTRY_147571.format( Phrases.getPhrase( 591 ) ), new ItemData( "device.settings.config.vendorconfig.morekeytimer", "integer", "UIConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1214 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        requestDeviceConfigItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 942 ), new ItemData( "device.settings.config.sbb", "integer", "UIConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1226 );
        deviceConfigMenu.items.add( requestDeviceConfigItem );

        // The SIP line settings: the lines, call waiting and auto answer per line.
        cip.ui.view.FeatureList sipConfigMenu = new cip.ui.view.FeatureList( "SipConfig" );
        sipConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 1048 ), new cip.ui.view.FeatureList( "SipLines" ), SipLinesMenuFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1520 ) );
        sipConfigMenu.items.add( new cip.ui.view.AppRequest( "Call waiting", new cip.ui.view.FeatureList( "CallWait" ), CallWaitMenuFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1535 ) );
        sipConfigMenu.items.add( new cip.ui.view.AppRequest( "Auto answer", new cip.ui.view.FeatureList( "AutoAnswer" ), AutoAnswerMenuFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1540 ) );
        deviceConfigMenu.items.add( new cip.ui.view.AppRequest( "SIP", new cip.ui.view.MenuItemSpec( sipConfigMenu, 1015, 1016 ), cip.ui.view.MenuFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1519 ) );

        // Wraps the filled group in a MenuItemSpec so that MenuFactory opens it as a submenu;
        // every MenuItemSpec in this method uses the same 1015 and 1016 pair.
        cip.ui.view.AppRequest requestDeviceConfig = new cip.ui.view.AppRequest( Phrases.getPhrase( 635 ), new cip.ui.view.MenuItemSpec( deviceConfigMenu, 1015, 1016 ), cip.ui.view.MenuFactory.class, Phrases.getPhrase( 646 ), SettingsItemFactory.INSTANCE, 1019 );

        // Unlike the two static groups, this group is created fresh on each call, so it needs no
        // clearing.
        cip.ui.view.FeatureList modelInfoMenu = new cip.ui.view.FeatureList( "ModelInfo" );

        requestSettingsItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 625 ), new ItemData( "device.settings.modelnumber", "string", "ModelInfo" ), EditItemModelFactory.class, Phrases.getPhrase( 624 ), SettingsItemFactory.INSTANCE, 1095 );
        modelInfoMenu.items.add( requestSettingsItem );

        requestSettingsItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 639 ), new ItemData( "device.settings.loadid", "string", "ModelInfo" ), EditItemModelFactory.class, Phrases.getPhrase( 624 ), SettingsItemFactory.INSTANCE, 1096 );
        modelInfoMenu.items.add( requestSettingsItem );

        // An empty type string is passed for the protocol entry, as it is for the status and
        // lscinstalled entries below.
        requestSettingsItem = new cip.ui.view.AppRequest( Phrases.getPhrase( 835 ), new ItemData( "device.callagent.protocol", "", "ModelInfo" ), EditItemModelFactory.class, Phrases.getPhrase( 624 ), SettingsItemFactory.INSTANCE, 1185 );
        modelInfoMenu.items.add( requestSettingsItem );

        cip.ui.view.AppRequest requestModelInfo = new cip.ui.view.AppRequest( Phrases.getPhrase( 623 ), new cip.ui.view.MenuItemSpec( modelInfoMenu, 1015, 1016 ), cip.ui.view.MenuFactory.class, Phrases.getPhrase( 624 ), SettingsItemFactory.INSTANCE, 1020 );

        userPrefsMenu.getItems().clear();

        // Opened through RingMenuFactory with an empty FeatureList named "Rings"; the extra last
        // string is also "Rings", and the desktop entry below uses "BackgroundImages" in that
        // place.
        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 642 ), new cip.ui.view.FeatureList( "Rings" ), RingMenuFactory.class, "", SettingsItemFactory.INSTANCE, 1022, "Rings" );
        userPrefsMenu.items.add( request );

        // DesktopEntry pairs the desktop property key with the fixed string "320x212x12" and is
        // opened by DesktopMenu.
        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 687 ), new DesktopEntry( "device.settings.desktop", "320x212x12" ), DesktopMenu.class, "", SettingsItemFactory.INSTANCE, 1139, "BackgroundImages" );
        userPrefsMenu.items.add( request );

        cip.ui.view.AppRequest requestUserPrefs = new cip.ui.view.AppRequest( Phrases.getPhrase( 640 ), new cip.ui.view.MenuItemSpec( userPrefsMenu, 1015, 1016 ), cip.ui.view.MenuFactory.class, Phrases.getPhrase( 643 ), SettingsItemFactory.INSTANCE, 1017 );

        cip.ui.view.FeatureList statusMenu = new cip.ui.view.FeatureList( "Status" );

        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 375 ), new ItemData( "device.settings.status.messages", "", "Status" ), StatusItemFactory.class, Phrases.getPhrase( 381 ), SettingsItemFactory.INSTANCE, 1100 );
        statusMenu.items.add( request );

        // The alarm lines kept for the display (device.trace.display.alarm).
        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 502 ), new ItemData( "device.trace.display.alarm", "", "Status" ), StatusMenuFactory.class, Phrases.getPhrase( 381 ), SettingsItemFactory.INSTANCE, 1101 );
        statusMenu.items.add( request );

        cip.ui.view.AppRequest requestStatus = new cip.ui.view.AppRequest( Phrases.getPhrase( 357 ), new cip.ui.view.MenuItemSpec( statusMenu, 1015, 1016 ), cip.ui.view.MenuFactory.class, Phrases.getPhrase( 376 ), SettingsItemFactory.INSTANCE, 1021 );

        cip.ui.view.FeatureList securityConfigMenu = new cip.ui.view.FeatureList( "SecurityConfig" );

        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 695 ), new ItemData( "device.settings.config.vendorconfig.webaccess", "boolean", "SecurityConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1142 );
        securityConfigMenu.items.add( request );

        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 696 ), new ItemData( "device.settings.security.securityMode2", "integer", "SecurityConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1143 );
        securityConfigMenu.items.add( request );

        // These two entries are opened by CertificateMenu and CtlMenu instead of
        // EditItemModelFactory; the CTL entry carries only an empty FeatureList.
        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 829 ), new ItemData( "device.settings.security.lscinstalled", "", "SecurityConfig" ), CertificateMenu.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1145 );
        securityConfigMenu.items.add( request );

        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 788 ), new cip.ui.view.FeatureList( "CTL" ), CtlMenu.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1146 );
        securityConfigMenu.items.add( request );

        request = new cip.ui.view.AppRequest( Phrases.getPhrase( 775 ), new ItemData( "device.settings.capf", "string", "SecurityConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1178 );
        securityConfigMenu.items.add( request );

        // The VPN client settings: on/off, the three concentrators, the authentication method
        // and connecting now.
        cip.ui.view.FeatureList vpnConfigMenu = new cip.ui.view.FeatureList( "VpnConfig" );
        vpnConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 1126 ), new ItemData( "device.settings.security.vpn.mode", "vpnendis", "VpnConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1270 ) );
        for( int i = 1; i <= 3; i++ )
        {
            vpnConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 1137 ) + " " + i, new ItemData( "device.settings.security.vpn.concentrator" + i, "vpnconcentrator", "VpnConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1270 + i ) );
        }
        vpnConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 433 ), new ItemData( "device.settings.config.vpngroup.authmethod", "vpnclear", "VpnConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1274 ) );
        vpnConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 839 ), new ItemData( "", "vpnconnect", "VpnConfig" ), EditItemModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1275 ) );
        securityConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 1127 ), new MenuData( vpnConfigMenu ), EditMenuModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1148 ) );

        // The administrator login (unlocks the settings like **#).
        securityConfigMenu.items.add( new cip.ui.view.AppRequest( Phrases.getPhrase( 433 ), null, LoginMenuFactory.class, Phrases.getPhrase( 839 ), SettingsItemFactory.INSTANCE, 1149 ) );

        // The security group is wrapped in MenuData and opened through EditMenuModelFactory, not
        // the MenuItemSpec and MenuFactory pair used for the other four top-level entries.
        cip.ui.view.AppRequest requestSecurityConfig = new cip.ui.view.AppRequest( Phrases.getPhrase( 733 ), new MenuData( securityConfigMenu ), EditMenuModelFactory.class, Phrases.getPhrase( 734 ), SettingsItemFactory.INSTANCE, 1147 );

        // Listeners run after the submenus are rebuilt but before rootMenu is replaced, so a
        // listener that calls getRootMenu sees the previous root, or null on the first call; a
        // listener that throws ends the loop, and the root is then not rebuilt.
        for( Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            StatusCallback listener = (StatusCallback)iter.next();
            listener.accept( isInServiceMenu, userName );
        }
        // The top-level order is fixed here: user preferences, device configuration, model info,
        // status, then security, regardless of the order in which they were built above.
        rootMenu = new cip.ui.view.FeatureList( "Settings" );

        rootMenu.items.add( requestUserPrefs );
        rootMenu.items.add( requestDeviceConfig );
        rootMenu.items.add( requestModelInfo );
        rootMenu.items.add( requestStatus );
        rootMenu.items.add( requestSecurityConfig );

    }

    /**
     * contains uses equals, so registering the same listener twice leaves a single entry, and that
     * listener is notified once per accept.
     */
    public void addListener( StatusCallback listener )
    {
        if( !listeners.contains( listener ) )
        {
            listeners.add( listener );
        }
    }

    /**
     * Returns the root from the latest accept call, or null if accept has not run yet.
     */
    public cip.ui.view.FeatureList getRootMenu()
    {
        return rootMenu;
    }

}

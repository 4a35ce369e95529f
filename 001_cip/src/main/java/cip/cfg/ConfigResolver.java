/*
 * Resolves one configuration setting, identified by a numeric id, from up to three vendor config
 * objects in a fixed precedence order, with a per-setting fallback when none of them supplies a
 * value. Each resolver reads the chosen setting from every non-null object into a local slot that
 * starts out holding the not-set marker. It then takes the first slot, in phone, load, device
 * order, that no longer holds the marker. Integer settings use 255 as the marker and string
 * settings use "NOT_RCVD". Both methods are static, keep no state between calls and can be called
 * in any order.
 */
package cip.cfg;

/**
 * Configuration value resolver for vendor config objects.
 * 
 * <p>Precedence rules:
 * <ul>
 *   <li>Value 255 = not set</li>
 *   <li>Priority: phoneVco > loadVco > deviceVco > defaults</li>
 * </ul>
 */
final class ConfigResolver {
    /**
     * Resolves integer config setting from vendor objects.
     * 
     * <p>Precedence: phoneVco > loadVco > deviceVco > default
     * <p>255 = not set
     * 
     * <p>Supported settings:
     * <ul>
     *   <li>1 RTCP (default 0)</li>
     *   <li>2 setting access (default 1)</li>
     *   <li>3 video capability (default 0)</li>
     *   <li>4 web access (default 1)</li>
     *   <li>5 peer firmware sharing (default 1)</li>
     *   <li>8 enableCdpPcPort (default 1)</li>
     *   <li>9 enableCdpSwPort (default 1)</li>
     *   <li>10 enableLldpPcPort (default 1)</li>
     *   <li>11 enableLldpSwPort (default 1)</li>
     *   <li>16 EAP authentication (default 0)</li>
     *   <li>17 web protocol (default 0)</li>
     *   <li>19 port auto link sync (default 0)</li>
     *   <li>20 switch port remote configuration (default 0)</li>
     *   <li>21 PC port remote configuration (default 0)</li>
     * </ul>
     * 
     * @param setting The setting ID to resolve
     * @param phoneVco Vendor config object checked first (highest precedence)
     * @param loadVco Vendor config object checked second
     * @param deviceVco Vendor config object checked last (lowest precedence)
     * @return Resolved integer value or default
     */
    public static int resolveIntSetting(
            final int setting,
            final XmlVendorConfigObject phoneVco,
            final XmlVendorConfigObject loadVco,
            final XmlVendorConfigObject deviceVco) {
        // 255 marks a value that is not set
        int phoneValue = 255;
        // Each slot keeps the marker when its object is null. A missing object and an object that
        // reports 255 for the setting are therefore treated alike, and the next source is tried.
        int loadValue = 255;
        int deviceValue = 255;
        // The default branch also sets 0. Any id outside the listed cases, such as the
        // string-setting ids 6 or 12, resolves to 0 from this method.
        int defaultValue = 0;

        // Every case has the same shape: call the same getter on each non-null object, then set
        // that setting's fallback. Adding a setting means adding a case here. A missing break
        // would let the following case overwrite all four slots.
        switch (setting) {
            case 1: // RTCP
                // These null checks make every object optional. With all three objects null, the
                // result is simply the case's fallback.
                if (phoneVco != null) {
                    phoneValue = phoneVco.getRtcp();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getRtcp();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getRtcp();
                }
                defaultValue = 0;
                break;

            // Ids are matched exactly and the order of the cases does not matter. Cases 2, 4 and
            // 17 sit after 21 without any effect on the result.
            case 3: // video capability
                if (phoneVco != null) {
                    phoneValue = phoneVco.getVideoCap();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getVideoCap();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getVideoCap();
                }
                defaultValue = 0;
                break;

            case 5: // peer firmware sharing
                if (phoneVco != null) {
                    phoneValue = phoneVco.getPeerFirmwareSharing();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getPeerFirmwareSharing();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getPeerFirmwareSharing();
                }
                // Settings 2, 4, 5, 8, 9, 10 and 11 fall back to 1; the rest fall back to 0.
                // Example: setting 5 with phoneVco null, loadVco reporting 255 and deviceVco
                // reporting 0 resolves to 0, not 1, because the device value counts as set.
                defaultValue = 1;
                break;

            // Cases 8 to 11 read four separate per-port getters, and all of them fall back to 1.
            case 8: // CDP on PC port
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEnableCdpPcPort();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEnableCdpPcPort();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEnableCdpPcPort();
                }
                defaultValue = 1;
                break;

            case 9: // CDP on switch port
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEnableCdpSwPort();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEnableCdpSwPort();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEnableCdpSwPort();
                }
                defaultValue = 1;
                break;

            case 10: // LLDP on PC port
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEnableLldpPcPort();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEnableLldpPcPort();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEnableLldpPcPort();
                }
                defaultValue = 1;
                break;

            case 11: // LLDP on switch port
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEnableLldpSwPort();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEnableLldpSwPort();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEnableLldpSwPort();
                }
                defaultValue = 1;
                break;

            // A getter's value is used unchanged. Any int other than 255, negatives included, wins
            // over lower sources and over the fallback.
            case 16: // EAP authentication
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEapAuth();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEapAuth();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEapAuth();
                }
                defaultValue = 0;
                break;

            case 19: // port auto link sync
                if (phoneVco != null) {
                    phoneValue = phoneVco.getPortAutoLinkSync();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getPortAutoLinkSync();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getPortAutoLinkSync();
                }
                defaultValue = 0;
                break;

            case 20: // switch port remote configuration
                if (phoneVco != null) {
                    phoneValue = phoneVco.getSWRemoteConfig();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getSWRemoteConfig();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getSWRemoteConfig();
                }
                defaultValue = 0;
                break;

            case 21: // PC port remote configuration
                if (phoneVco != null) {
                    phoneValue = phoneVco.getPCRemoteConfig();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getPCRemoteConfig();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getPCRemoteConfig();
                }
                defaultValue = 0;
                break;

            case 2: // setting access
                if (phoneVco != null) {
                    phoneValue = phoneVco.getSettingAccess();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getSettingAccess();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getSettingAccess();
                }
                defaultValue = 1;
                break;

            case 4: // web access
                if (phoneVco != null) {
                    phoneValue = phoneVco.getWebAccess();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getWebAccess();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getWebAccess();
                }
                defaultValue = 1;
                break;

            case 17: // web protocol
                if (phoneVco != null) {
                    phoneValue = phoneVco.getWebProtocol();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getWebProtocol();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getWebProtocol();
                }
                defaultValue = 0;
                break;

            // All slots are set back to the marker, so an unknown id never consults the objects
            // and always returns 0.
            default:
                phoneValue = 255;
                loadValue = 255;
                deviceValue = 255;
                defaultValue = 0;
                break;
        }

        // Apply precedence: phone > load > device > default
        int result = defaultValue;

        // Check if any value is set (not 255)
        boolean anySet = (phoneValue != 255) ||
                         (loadValue != 255) ||
                         (deviceValue != 255);

        // anySet only guards the chain below. When it is false the result stays the fallback; when
        // true, the first non-255 slot in phone, load, device order replaces it.
        if (anySet) {
            // Example: phone 255, load 1, device 0 gives 1. The device value is not used while a
            // higher source is set.
            if (phoneValue != 255) {
                result = phoneValue;
            } else if (loadValue != 255) {
                result = loadValue;
            } else if (deviceValue != 255) {
                result = deviceValue;
            }
        }

        // The marker itself is never returned. The result is either the case fallback or a slot
        // value that differs from 255.
        return result;
    }

    /**
     * Resolves string config setting from vendor objects.
     * 
     * <p>Precedence: phoneVco > loadVco > deviceVco > default
     * <p>"NOT_RCVD" = not set
     * 
     * <p>Supported settings:
     * <ul>
     *   <li>6 load server (default "")</li>
     *   <li>7 IPv6 load server (default "")</li>
     *   <li>12 days display not active (default "1,7")</li>
     *   <li>13 display on time (default "7:30")</li>
     *   <li>14 display on duration (default "10:30")</li>
     *   <li>15 display idle timeout (default "1:00")</li>
     *   <li>18 mute feature (default "false")</li>
     * </ul>
     * 
     * @param setting The setting ID to resolve
     * @param phoneVco Vendor config object checked first
     * @param loadVco Vendor config object checked second
     * @param deviceVco Vendor config object checked last
     * @return Resolved string value or default
     */
    public static String resolveStringSetting(
            final int setting,
            final XmlVendorConfigObject phoneVco,
            final XmlVendorConfigObject loadVco,
            final XmlVendorConfigObject deviceVco) {
        String phoneValue = "NOT_RCVD";
        String loadValue = "NOT_RCVD";
        String deviceValue = "NOT_RCVD";
        // The default branch keeps this same fallback, so ids not listed here, such as the
        // integer-setting ids, get it back unchanged.
        String defaultValue = "";

        // This mirrors the integer resolver: the same getter is called on each non-null object,
        // then the setting's fallback is set. A getter result equal to "NOT_RCVD" counts as not
        // set.
        switch (setting) {
            case 6: // load server
                if (phoneVco != null) {
                    phoneValue = phoneVco.getLoadServer();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getLoadServer();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getLoadServer();
                }
                defaultValue = "";
                break;

            case 7: // IPv6 load server
                if (phoneVco != null) {
                    phoneValue = phoneVco.getIPv6LoadServer();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getIPv6LoadServer();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getIPv6LoadServer();
                }
                defaultValue = "";
                break;

            case 12: // days display not active
                if (phoneVco != null) {
                    phoneValue = phoneVco.getDaysDisplayNotActive();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getDaysDisplayNotActive();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getDaysDisplayNotActive();
                }
                // Only settings 12 to 15 and 18 have non-empty fallbacks; 6 and 7 share the
                // fallback of unlisted ids.
                defaultValue = "1,7";
                break;

            case 13: // display on time
                if (phoneVco != null) {
                    phoneValue = phoneVco.getDisplayOnTime();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getDisplayOnTime();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getDisplayOnTime();
                }
                defaultValue = "7:30";
                break;

            case 14: // display on duration
                if (phoneVco != null) {
                    phoneValue = phoneVco.getDisplayOnDuration();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getDisplayOnDuration();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getDisplayOnDuration();
                }
                defaultValue = "10:30";
                break;

            case 15: // display idle timeout
                if (phoneVco != null) {
                    phoneValue = phoneVco.getDisplayIdleTimeout();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getDisplayIdleTimeout();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getDisplayIdleTimeout();
                }
                defaultValue = "1:00";
                break;

            case 18: // mute feature
                if (phoneVco != null) {
                    phoneValue = phoneVco.getEnableMuteFeature();
                }
                if (loadVco != null) {
                    loadValue = loadVco.getEnableMuteFeature();
                }
                if (deviceVco != null) {
                    deviceValue = deviceVco.getEnableMuteFeature();
                }
                defaultValue = "false";
                break;

            // An unknown id leaves all slots at the marker, so no object is read for it.
            default:
                phoneValue = "NOT_RCVD";
                loadValue = "NOT_RCVD";
                deviceValue = "NOT_RCVD";
                defaultValue = "";
                break;
        }

        // Apply precedence: phone > load > device > default
        String result = defaultValue;

        // Check if any value is set (not the "NOT_RCVD" marker text)
        boolean anySet = !"NOT_RCVD".equals(phoneValue) ||
                         !"NOT_RCVD".equals(loadValue) ||
                         !"NOT_RCVD".equals(deviceValue);

        if (anySet) {
            result = "";
            // The chain compares by value with equals, so a slot is skipped only when its text is
            // "NOT_RCVD". A getter that returned null would make this call throw
            // NullPointerException once that slot is reached, so getters must return non-null
            // text.
            if (!phoneValue.equals("NOT_RCVD")) {
                result = phoneValue;
            } else if (!loadValue.equals("NOT_RCVD")) {
                // Example: for setting 13 with phone "NOT_RCVD", load "7:00" and device "8:00",
                // the result is "7:00".
                result = loadValue;
            } else if (!deviceValue.equals("NOT_RCVD")) {
                result = deviceValue;
            }
        }

        // Whatever text a getter produced is returned as it is, because only the marker text is
        // skipped.
        return result;
    }
}

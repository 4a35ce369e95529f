/*
 * Holds one snapshot of device authentication state as returned by NativeSecurity.getAuthInfo,
 * which Security casts to this type; every field is fixed at construction. Security reads the mode
 * and secret length to publish its device-auth properties, and reads the EAP name for status
 * messages. toString turns only the auth type into localized text, while getEapAuthentication
 * turns the EAP index into a name from a fixed table.
 */
package cip.sec;

import cip.localization.Phrases;

/**
* Class which maintains the Device Authentication state info as returned by the native security library.
*/

public class DeviceAuthStateObject{

    private final String deviceId;
    private final int authType;
    private final int mode;
    private final int secretLength;
    private final int eapIndex;

    /**
     * getEapAuthentication indexes this four-entry table directly, so eapIndex must be 0 to 3; any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private final String[] authModeNames = {"NONE", "MD5", "EAP-TLS", "EAP-FAST"};


    public DeviceAuthStateObject(String deviceId, int authType, int mode, int secretLength, int eapIndex) {
        this.deviceId = deviceId;
        this.authType = authType;
        this.mode = mode;
        this.secretLength = secretLength;
        this.eapIndex = eapIndex;
    }

    public int getMode() {
        return mode;
    }

    public String toString() {
        String statusAuthTypeText;
        // Auth types 1 to 7 each pick their own phrase; 0, negatives and anything above 7 fall
        // through to the default phrase.
        switch (authType) {
            case 1:
                statusAuthTypeText = Phrases.getPhrase(773);
                break;
            case 2:
                statusAuthTypeText = Phrases.getPhrase(900);
                break;
            case 3:
                statusAuthTypeText = Phrases.getPhrase(720);
                break;
            case 4:
                statusAuthTypeText = Phrases.getPhrase(901);
                break;
            case 5:
                statusAuthTypeText = Phrases.getPhrase(917);
                break;
            case 6:
                statusAuthTypeText = Phrases.getPhrase(921);
                break;
            case 7:
                statusAuthTypeText = Phrases.getPhrase(731);
                break;
            default:
                statusAuthTypeText = Phrases.getPhrase(862);
                break;
        }
        return statusAuthTypeText;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSecretLength() {
        return secretLength;
    }

    public String getEapAuthentication() {
        return authModeNames[eapIndex];
    }

}

/*
 * Turns protocol message ids into readable names for the deregistration alarm. Two parallel arrays
 * hold the ids and their names, and nameOf searches them in order; an id not listed comes back as
 * hex text.
 */
package cip.sccp;

/**
 * Names of the protocol events (message ids) that the deregistration alarm reports as the last
 * sent and received.
 */
final class ReasonCodes
{
    /**
     * Kept in ascending order, and each id pairs with the name at the same index in NAMES (0x0000
     * with "KeepAlive", 0x0001 with "Register"), so an edit to one array needs the same edit in
     * the other.
     */
    private static final int[] IDS = { 0x0000, 0x0001, 0x0002, 0x0003, 0x0004, 0x0005, 0x0006, 0x0007, 0x0009, 0x000A, 0x000B, 0x000D,
        0x000E, 0x0010, 0x0022, 0x0023, 0x0025, 0x0026, 0x0027, 0x0028, 0x0029, 0x002D, 0x002F, 0x0033, 0x0034, 0x0081, 0x0082, 0x0083,
        0x0085, 0x0086, 0x0088, 0x008A, 0x008B, 0x008F, 0x0090, 0x0091, 0x0092, 0x0094, 0x0097, 0x009B, 0x009D, 0x009E,
        0x009F, 0x0100, 0x0105, 0x0106, 0x0108, 0x0109, 0x0110, 0x0111, 0x0112, 0x0114, 0x0118, 0x011A, 0x011B, 0x011D,
        0x011E, 0x012F, 0x0130 };
    private static final String[] NAMES = { "KeepAlive", "Register", "IpPort", "KeypadButton", "EnblocCall", "Stimulus",
        "OffHook", "OnHook", "ForwardStatReq", "SpeedDialStatReq", "LineStatReq", "TimeDateReq", "ButtonTemplateReq", "CapabilitiesRes", "OpenReceiveChannelAck",
        "ConnectionStatisticsRes", "SoftKeySetReq", "SoftKeyEvent", "Unregister", "SoftKeyTemplateReq", "RegisterTokenReq",
        "RegisterAvailableLines", "DeviceToUserDataResponse", "ServiceURLStatReq", "FeatureStatReq", "RegisterAck", "StartTone", "StopTone", "SetRinger",
        "SetLamp", "SetSpeakerMode", "StartMediaTransmission", "StopMediaTransmission", "CallInfo", "ForwardStat",
        "SpeedDialStat", "LineStat", "DefineTimeDate", "ButtonTemplate", "CapabilitiesReq", "RegisterReject", "ServerRes",
        "Reset", "KeepAliveAck", "OpenReceiveChannel", "CloseReceiveChannel", "SoftKeyTemplateRes", "SoftKeySetRes",
        "SelectSoftKeys", "CallState", "DisplayPromptStatus", "DisplayNotify", "UnregisterAck", "RegisterTokenAck",
        "RegisterTokenReject", "DialedNumber", "UserToDeviceData", "ServiceURLStat", "CallSelectStat" };

    /**
     * Only the static lookup is used; no instances are made.
     */
    private ReasonCodes()
    {
    }

    /** @return the name of the message id, or its hex value */
    static String nameOf(int id)
    {
        // A linear scan returns the first matching index; it does not depend on the ascending
        // order.
        for (int i = 0; i < IDS.length; i++)
        {
            if (IDS[i] == id)
            {
                return NAMES[i];
            }
        }
        // Integer.toHexString adds no leading zeros, so the unlisted 0x0008 gives "0x8", and a
        // negative id gives eight digits, such as "0xffffffff".
        return "0x" + Integer.toHexString(id);
    }
}

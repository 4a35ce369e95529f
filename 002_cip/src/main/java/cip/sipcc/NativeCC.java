/*
 * Exposes the native call control adapter as static methods. The library is loaded once, when the
 * class is first initialized, and every method here except the four-argument ccSkEvent overload is
 * implemented natively. Callers in this package, such as ObservedCallList, pass a call id and line
 * id taken from a CallHandle to send hook and soft key events.
 */
package cip.sipcc;

/**
 * JNI bindings to the native call control adapter library.
 */
public final class NativeCC {
	/**
	 * Package-private integer codes for the two response types, provisional and complete.
	 */
	final static int RSP_TYPE_PROVISIONAL = 1;
	final static int RSP_TYPE_COMPLETE = 2;

	/**
	 * Private so the class cannot be instantiated; all members are static.
	 */
	private NativeCC() {
    }

    static {
        // If loading throws, the class still initializes, and each native method then fails with
        // UnsatisfiedLinkError only when it is called.
        try {
            // Load the native adapter; a failure to load is ignored
            System.loadLibrary("cc_adapter");
        }
        catch (Throwable t) {
        }
    }

    public static native void initSaMem();

    public static native void initCC(String imei, byte[] serverProperties);

    public static native void unloadCC();

    public static native void shutdownCC(int cause, String details);

    public static native void restartCC(boolean reset, String activeDevice, byte[] serverProperties);

    public static native void ccSetHardReset(boolean keepCCSIPInMemory);

    public static native int ccGetNewCallId();

    public static native void ccOffhook(int callId, int lineId);

    public static native void ccOnhook(int callId, int lineId);

    public static native void ccKeypress(int callId, int lineId, char keypress);

    public static native void ccDialStr(int callId, int lineId, String dial_digits);

    /**
     * Full soft key event; the four-argument overload below forwards here with an empty string for
     * extd_event_data.
     */
    public static native void ccSkEvent(int callId, int lineId, String event, int event_data, String extd_event_data);
    public static native void ccFeatureEvent(int callId, int lineId, String event, int event_data);

    public static native String ccSetDP(String deviceSet);

    /**
     * Each setter pushes one value into the native property cache under the integer type key; the
     * byte-array form also passes a length.
     */
    public static native void setPropertyCacheString(int type, String value);
    public static native void setPropertyCacheInteger(int type, int value);
    public static native void setPropertyCacheBoolean(int type, boolean value);
    public static native void setPropertyCacheByte(int type, byte value);
    public static native void setPropertyCacheByteArray(int type, byte[] value, int len);

    public static native void ConfigDone();

    public static native void ccBLFSubscribe(int callId, int lineId, String calledNumber,
        String retrieveCallInfo, int extensionMask, int featureMask);

    public static native void ccBLFUnsubscribe(int callId);
    public static native void ccBLFUnsubscribeAll();

    public static native void ccSubHandlerInitialized();

    public static native void putRtpStats(String type, String stats);

    public static native int sendSIPAlarm(String ccm_alarm_data);

    public static native void ccRegFailoverRsp(int response);
    public static native void ccRegFallbackRsp(int response, boolean isSecure);

    public static native void ccXsiResponse(int responseType, int expectResponse,
        int responseCode, int reqType, int timeDelay,
        int requestId, int lineId, int callId, String responseBody);
    public static native void ccXsiEvent(int eventType, int eventSeqNumber,
        int dataSeqNumber, int timeDelay, String xsiEventBody);

    public static native void resetDNDState();

    // Sends a soft key event with empty extended event data
    public static void ccSkEvent(int callId, int lineId, String event, int event_data) { ccSkEvent(callId, lineId, event, event_data, "");}

    public static native void availableLines(int expireTime);
    public static native boolean getJoinPending();
}

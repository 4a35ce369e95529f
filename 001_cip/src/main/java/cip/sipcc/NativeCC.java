/*
 * Static bridge to the native library cc_adapter. Every method is a static native declaration
 * whose body lives in that library, and the class only loads the library and passes arguments
 * through. The private constructor keeps the class from being instantiated, so all use goes
 * through the static methods.
 */
package cip.sipcc;

public final class NativeCC {
    static {
        try {
            // System.loadLibrary maps the name to a platform file such as libcc_adapter.so on
            // Linux and searches java.library.path. Catching Throwable also swallows
            // UnsatisfiedLinkError, so class initialization succeeds without the library, and the
            // first native call then throws UnsatisfiedLinkError.
            System.loadLibrary("cc_adapter");
        } catch (Throwable t) {
        }
    }

    private NativeCC() {
    }

    /**
     * Unless the library registers its methods itself, each native method binds by its JNI name,
     * Java_cip_sipcc_NativeCC_initSaMem for this one. Renaming a method, the class or its package
     * therefore breaks the link.
     */
    public static native void initSaMem();

    public static native void initCC(String s,
                                     byte []binaryPropertyCache);

    public static native void unloadCC();

    public static native void shutdownCC(int i, String s);

    public static native void restartCC(boolean force, String resetID,
                                        byte []binaryPropCache);

    public static native void ccSetHardReset(boolean value);

    public static native int ccGetNewCallId();

    public static native void ccOffhook(int callId,int lineid);

    public static native void ccOnhook(int callId,int lineId);

    public static native void ccKeypress(int callId, int lineId, char key);

    public static native void ccDialStr(int callId, int lineId, String digitStr);

    public static native void ccSkEvent(int callId, int fsmId, String s,
                                        int state, String digitStr);

    public static native void ccFeatureEvent(int fid, int callId, String s,
                                             int status);

    public static native String ccSetDP(String newDp);

    /**
     * There is one setter per Java value type, each taking a property id and a value; the
     * byte-array form passes a length next to the array.
     */
    public static native void setPropertyCacheString(int propertyId,
            String propertyData);

    public static native void setPropertyCacheInteger(int propertyId,
            int propertyData);

    public static native void setPropertyCacheBoolean(int propertyId,
            boolean propertyData);

    public static native void setPropertyCacheByte(int propertyId,
            byte propertyData);

    public static native void setPropertyCacheByteArray(int propertyId,
            byte []propertyData, int len);

    public static native void ConfigDone();

    public static native void ccBLFSubscribe(int index,
            int line,
            String lineId,
            String user,
            int status,
            int duration);

    public static native void ccBLFUnsubscribe(int index);

    public static native void ccBLFUnsubscribeAll();

    public static native void ccSubHandlerInitialized();

    public static native void putRtpStats(String eventType,
                                          String stringVal);


    public static native void ccRegFailoverRsp(int status);

    public static native void ccRegFallbackRsp(int status,
            boolean fallBackDeclined);

    public static native void ccXsiResponse(int xseqNum,
                                            int offset,
                                            int pageSize,
                                            int totalEntries,
                                            int queryId,
                                            int totalPages,
                                            int status,
                                            int err_code,
                                            String httpResponse);

    public static native void ccXsiEvent(int line,
                                         int xseqNum,
                                         int eventType,
                                         int status,
                                         String xsiEvent);

    public static native void resetDNDState();

    public static native void availableLines(int lines);

    public static native boolean getJoinPending();

    public static native int sendSIPAlarm(String almMsg);

}

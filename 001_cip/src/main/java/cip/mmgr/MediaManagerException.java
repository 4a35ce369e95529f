/*
 * A media manager request that failed, with the media engine's error code.
 */
package cip.mmgr;

public class MediaManagerException extends Exception {
    private final int errorCode;

    public MediaManagerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

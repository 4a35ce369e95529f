/*
 * Callback receiving a success flag and an error message.
 */
package cip.setg;

public interface StatusCallback {
    void accept(boolean status, String errorMessage);
}

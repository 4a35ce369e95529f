/*
 * Declares a readiness check, a reset and an obtain operation for implementers.
 */
package cip.pool;

public interface Recyclable {
    boolean isReady();
    void reset();
    Object obtain();
}

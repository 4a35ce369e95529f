/*
 * Listener contract for component status changes, carried as messages of QueueKeyFamily.
 */
package cip.system;

public interface QueueKey extends SystemListener {
    public static final MessageFamily family = new QueueKeyFamily();
    void statusChanged(ComponentStatus status);
}

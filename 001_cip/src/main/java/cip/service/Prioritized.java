/*
 * Contract for types that report an integer priority through getPriority.
 */
package cip.service;

public interface Prioritized {
    int getPriority();
}

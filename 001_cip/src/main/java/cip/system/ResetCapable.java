/*
 * Declares no members of its own, so implementing it means exactly the ListenerRegistry contract.
 */
package cip.system;

public interface ResetCapable extends ListenerRegistry {
}

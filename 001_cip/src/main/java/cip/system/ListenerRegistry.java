/*
 * Declares how a SystemListener is added or removed under a given Class.
 */
package cip.system;

public interface ListenerRegistry {

    void addListener(SystemListener listener, Class listenerIF);

    void removeListener(SystemListener listener, Class listenerIF);
}

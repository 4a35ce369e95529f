package cip.system;

/**
 * Reset and registration control of the network. Requests move the reset state of the
 * ResetService, which sends a ComponentStatus snapshot to every subscribed QueueKey after each
 * change. The ResetService registers itself for this class; its getInterface hands out a
 * ResetControlProxy, so calls made through it run later on the service's queue.
 */
public interface NetworkRefresher extends SystemListener {

    /** The family of the reset-control messages that ResetControlProxy sends. */
    public static final MessageFamily family = new ResetControlFamily();

    /** Requests an upgrade reset, which the system handles by unloading for an upgrade. */
    void loadUpdateReset();

    /** Requests a factory reset; it becomes pending as soon as the listeners have been told. */
    void requestDeferredReset();

    /** Requests a hard reset (restart of the phone) and pauses registration. */
    void hardResetRequest2();

    /** Requests a soft reset (a refresh of the network registration) and pauses registration. */
    void softResetRequest2();

    /** Requests a dual-stack reset for the given dead IP stack and pauses registration. */
    void dualStackPhoneResetRequest2(int ispid);

    void pauseRegistration2();

    void stopRegistration2();

    void startRegistration2();

    /** Requests a re-DHCP with the given option. */
    void dhcpRequest2(DhcpOption option);

    /** Reports that the requested reset may proceed: a request becomes pending. */
    void onResetReady();

    /** Reports that a pending reset has been carried out; the state returns to no reset. */
    void finishReset();

    /** Same as finishReset. */
    void onResetComplete();

    /** Adds a listener after the existing ones. */
    void subscribe(QueueKey key);

    /** Adds a listener before the existing ones. */
    void subscribeFront(QueueKey key);

    void unsubscribe(QueueKey key);
}

/*
 * Drives the subscription framework by hand. Three PushUri registrations route incoming push URIs
 * to handlers that call back into this module's AvailabilityService reference, and the module
 * itself receives and prints owner-side subscription events. Loading looks up the service and
 * registers this module as its listener, and unloading clears that listener.
 */
package cip.subscription;

import cip.push.PushUri;
import cip.push.UriListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

/*
 * Test module that drives the subscription framework from push URIs
 * with the prefixes "Subscription:", "SubManager:" and "BLF:".
 */
public class BLFSubscriptionUnitTest extends SystemModule
        implements SubscriptionEvents {

    /**
     * Package-visible and set only in onLoad, so the push handlers read it and rely on onLoad
     * having run first.
     */
    AvailabilityService subscriptionService;
    private UriListener subscriptionHandler =
        new BlfPushHandler(this);
    /**
     * Declared after its handler because field initializers run in textual order; swapping the two
     * declarations would pass a null handler.
     */
    private final PushUri subscriptionPusher = new PushUri(subscriptionHandler,
            "Subscription:");

    private UriListener subManagerHandler =
        new SubManagerPushHandler(this);
    private final PushUri subManagerPusher = new PushUri(subManagerHandler,
            "SubManager:");

    private UriListener blfHandler =
        new BlfEnabledPushHandler(this);
    private final PushUri blfPusher = new PushUri(blfHandler,
            "BLF:");


    public BLFSubscriptionUnitTest() {
        super();
    }

    @Override
    public boolean onLoad() {
        // When SubscriptionManager is the registered provider, this returns its endpoint, so
        // setListener reaches the manager through that endpoint's sink rather than as a direct
        // call.
        subscriptionService =
            (AvailabilityService)SystemManager.getModuleForClass(AvailabilityService.class).getInterface(AvailabilityService.class);
        // receive the subscription events
        subscriptionService.setListener(this);
        return super.onLoad();
    }

    @Override
    public void onUnload() {
        subscriptionService.setListener(null);
        super.onUnload();
    }

    @Override
    public void onSubscribed(SubscriptionOwner owner,
                             TransactionId transactionId,
                             SubscriptionInfo subscribee) {
        System.out.println("IMPL GOT SUBSCRIPTION " + transactionId.getId());
    }

    @Override
    public void onUnsubscribed(SubscriptionOwner owner,
                               TransactionId transactionId) {
        System.out.println("IMPL GOT UNSUBSCRIPTION " + transactionId.getId());
    }

}

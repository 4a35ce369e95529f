/*
 * Module that owns every subscription in a table keyed by transaction id and serves both
 * SubscriptionService and AvailabilityService. onPreload creates endpoints whose sinks call back
 * into this object and registers the module with SystemManager, and getInterface hands out those
 * endpoints. Subscribers hear about their records through the SubscriberListener stored with each
 * record. A single SubscriptionEvents listener on the owner side hears about records only while
 * the available flag is set, and setAvailable and setUnavailable replay the whole table to one
 * side or the other.
 */
package cip.subscription;

import cip.app.StateValue;
import cip.logger.LogLevel;
import cip.system.InterfaceProvider;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SubscriptionManager extends SystemModule implements SubscriptionService, AvailabilityService, InterfaceProvider {

	// pool of subscriptions
	private final Hashtable subscriptions = new Hashtable();

	/**
	 * Endpoint for SubscriptionService; it stays null when there was no queue manager at preload.
	 */
	private SubscriptionService subscriptionService;
	private AvailabilityService availabilityService;
	private SubscriptionEvents listener;

	/**
	 * Starts false, so subscriptions made before the first setAvailable are stored but not
	 * announced until that call replays them.
	 */
	private boolean available = false;

	public SubscriptionManager() {
		super();
	}

	@Override
	public boolean onPreload() {
		if(getQueueManager() != null) {
			// Without a queue manager both endpoints stay null, and getInterface then returns null
			// for both services.
			subscriptionService = (SubscriptionService)getQueueManager().createEndpoint(new SubscriptionServiceSink(this), SubscriptionService.family);
			availabilityService = (AvailabilityService)getQueueManager().createEndpoint(new AvailabilitySink(this), AvailabilityService.family);
		}

		// Registration comes after endpoint creation, so a module found through getModuleForClass
		// already has its endpoints for getInterface.
		SystemManager.registerModuleClass(SubscriptionService.class, this);
		SystemManager.registerModuleClass(AvailabilityService.class, this);
		return super.onPreload();
	}

	@Override
	public boolean onLoad() {

		// load log settings
		SubscriptionFrameworkLog.configLogger.register(SubscriptionFrameworkLog.logEntry, SubscriptionFrameworkLog.levelListener);
		return super.onLoad();

	}

	@Override
	public void onUnload() {

		if(getQueueManager() != null) {
			getQueueManager().releaseEndpoint((SinkEndpoint)subscriptionService);
			getQueueManager().releaseEndpoint((SinkEndpoint)availabilityService);
		}

		SystemManager.unregisterModuleClass(SubscriptionService.class);
		SystemManager.unregisterModuleClass(AvailabilityService.class);

		// drop all transaction ids and subscriptions
		TransactionId.freeAll();
		subscriptions.clear();

		// unload log settings
		SubscriptionFrameworkLog.configLogger.unregister(SubscriptionFrameworkLog.logEntry);
		super.onUnload();
	}

    @Override
    public SystemListener getInterface(Class clazz) {
      // Returns the endpoints rather than this object, so calls made through them reach this
      // object via the sinks passed at preload; any other class, or null, yields null.
      SystemListener rv = null;
      if (clazz != null) {
        if (clazz.equals(SubscriptionService.class)) {
          rv = subscriptionService;
        } else if (clazz.equals(AvailabilityService.class)) {
          rv = availabilityService;
        }
      }
      return rv;
    }

	@Override
	public void subscribe(final SubscriptionOwner owner, final TransactionId transactionId,
				  final SubscriptionInfo subscribee, final SubscriberListener listener) {
		// The null checks also matter because Hashtable rejects null keys and values.
		if(transactionId == null || owner == null || subscribee == null || listener == null) {
			throw new IllegalArgumentException("Null passed in");
		}
		// A transaction id can back only one record; reusing it before unsubscribe or reject
		// throws.
		if(subscriptions.get(transactionId) != null) {
			throw new IllegalArgumentException("Transaction ID already in use");
		}

		// notify the owner of the newly created subscription
		if(this.listener != null && available) {
			// When the module is unavailable or has no listener, the record is still stored below,
			// and setAvailable announces it later.
			this.listener.onSubscribed(owner, transactionId, subscribee);
		}

		// save the subscription request
		subscriptions.put(transactionId, new SubscriptionRecord(this, listener, subscribee, transactionId, owner));

        // With DEBUG enabled, subscribee must be a SubscriptionKey, because the message casts it
        // to read both names.
        if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.DEBUG)) {
          SubscriptionFrameworkLog.debugLogger.debug(getClass().getName(), "?",
          "Subscription: " + transactionId.getId() +
          " Subscribee: " + ((SubscriptionKey)subscribee).subscribee +
          " Subscriber" + ((SubscriptionKey)subscribee).subscriber);
        }

	}

	@Override
	public void unsubscribe(final SubscriptionOwner owner, final TransactionId transactionId,
					final SubscriberListener listener) {
		if(transactionId == null || owner == null) {
			throw new IllegalArgumentException("Null data passed in");
		}

		// Only the owner listener is told here; the record's own SubscriberListener gets no
		// callback.
		if(subscriptions.get(transactionId) != null) {
			// inform the current owner of the subscription that they are now unsubscribed
			if(this.listener != null && available) {
				this.listener.onUnsubscribed(owner, transactionId);
			}
            subscriptions.remove(transactionId);
        }
        else {
            if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.ERROR)) {
                SubscriptionFrameworkLog.debugLogger.warn(getClass().getName(),
                        "?",
                        "Unsubscribe: transaction id" +
                        " was not in use: " + transactionId.getId());
			}
		}
        if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.DEBUG))
          SubscriptionFrameworkLog.debugLogger.debug(getClass().getName(), "?",
            "UnSubscription: " + transactionId.getId() + " " +
            subscriptions.size());
	}

	@Override
	public void setListener(final SubscriptionEvents listener) {
		this.listener = listener;
	}

	@Override
	public void expire(final SubscriptionOwner owner, final TransactionId transactionId) {
		if(transactionId == null || owner == null) {
			throw new IllegalArgumentException("");
		}
		Object value = null;
		SubscriptionRecord subscription = (SubscriptionRecord)subscriptions.get(transactionId);
		// The record stays in the table, so the id remains taken and setAvailable will replay it.
		// The owner gets onSubscribed again, while the subscriber gets onUnsubscribe.
		if(subscription != null) {
			if(listener != null && available) {
				listener.onSubscribed(owner, transactionId, subscription.subscribee);
			}
			// Inform the subscription handler that it has been unsubscribed.
			subscription.listener.onUnsubscribe(owner,transactionId);
		}
	}

	@Override
	public void reject(final SubscriptionOwner owner, final TransactionId transactionId) {
		if(transactionId == null || owner == null) {
			throw new IllegalArgumentException("");
		}
		SubscriptionRecord subscription = (SubscriptionRecord)subscriptions.get(transactionId);
		// Once the record is removed, the transaction id is free for a new subscribe.
		if(subscription != null) {
			// inform the subscriber, then drop the subscription
			subscription.listener.onSubscribe(owner,transactionId);
			subscriptions.remove(transactionId);
		}
	}

	@Override
	public void setState2(final SubscriptionOwner owner, final TransactionId transactionId, final StateValue state) {
		if(transactionId == null || owner == null) {
			throw new IllegalArgumentException("");
		}
		SubscriptionRecord subscription = (SubscriptionRecord)subscriptions.get(transactionId);
		// Unknown ids are ignored, and state is passed through unchecked, so it may be null.
		if(subscription != null) {
			subscription.listener.onStateChange(owner, transactionId, state);
		}
	}

	@Override
	public void setAvailable() {
        if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.DEBUG))
          SubscriptionFrameworkLog.debugLogger.debug(getClass().getName(), "?",
            "We are now available");
		// Only the false-to-true transition replays, and a repeated call just logs. With two
		// stored records and a listener set, the owner receives two onSubscribed calls in
		// Hashtable enumeration order, which is unspecified.
		if(!available) {
			available = true;
			for (Enumeration e = subscriptions.elements() ; e.hasMoreElements() ;) {
				SubscriptionRecord subscription = (SubscriptionRecord)e.nextElement();
				if(listener != null) {
					listener.onSubscribed(subscription.owner, subscription.transactionId, subscription.subscribee);
				}
			}
		}
	}

	@Override
	public void setUnavailable() {
        if (SubscriptionFrameworkLog.isLevelEnabled(LogLevel.DEBUG))
          SubscriptionFrameworkLog.debugLogger.debug(getClass().getName(), "?",
            "We are now UNavailable");
		// Records are kept while unavailable, so a later setAvailable announces them to the owner
		// again; here each subscriber gets onUnsubscribe.
		if(available) {
			available = false;
			for (Enumeration e = subscriptions.elements() ; e.hasMoreElements() ;) {
				SubscriptionRecord subscription = (SubscriptionRecord)e.nextElement();
				subscription.listener.onUnsubscribe(subscription.owner, subscription.transactionId);
			}
		}
	}
}

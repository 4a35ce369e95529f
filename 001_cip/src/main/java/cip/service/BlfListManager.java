package cip.service;

import cip.app.StateValue;
import cip.comp.QueueOwner;
import cip.comp.ComponentGroup;
import cip.comp.RecordSet;
import cip.comp.ValueComponentApi;
import calls.dir.DialEntry;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Proxy;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.subscription.BlfStates;
import cip.subscription.SubscriberListener;
import cip.subscription.SubscriberProxy;
import cip.subscription.SubscriberSink;
import cip.subscription.SubscriptionOwner;
import cip.subscription.SubscriptionService;
import cip.subscription.TransactionId;
import cip.system.QueueManager;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * The BlfListManager class implements a ListComponent that adds the
 * facility to subscribe to state information for a list of dial agents.
 *
 */
public class BlfListManager extends ComponentGroup implements IPropertyListener, SubscriberListener {

    /**
     * Logs a debug message.
     */
    private void logBlf(String message) {
        if (ServiceLog.isLoggable(LogLevel.DEBUG)) {
            ServiceLog.auxLogger.debug(getClass().getName(), "?", message);
        }
    }

    /**
     * The SubscriptionService used for creating BLF subscriptions.
     */
    SubscriptionService blfService;

    /**
     * The ListItemSubscriber callback proxy.
     */
    SubscriberProxy blfCallback;

    /**
     * A listener used to receive changes to the device.config.blfenabled
     * property.
     */
    IPropertyListener$Proxy propertyProxy;

    /**
     * A flag that indicates whether or not the BLF service is enabled.
     */
    boolean blfEnabled;

    /**
     * A flag that indicates whether or not BLF is supported, read from
     * device.config.blfsupported.
     */
    boolean blfSupported;

    /**
     * A Hashtable of TransactionIds, each mapped to a Hashtable of the
     * list items bound to that subscription.
     */
    Hashtable itemsByKey = new Hashtable();

    /**
     * Creates a new BlfListManager.
     */
    public BlfListManager(RecordSet recordSet) {
        super(recordSet);
        // read once at construction
        blfSupported = ((BooleanProperty)(SystemManager.getPropertyManager()
				       .getProperty("device.config.blfsupported"))).getValue();
    }

    /**
     * Adds the specified list item, associates it to a subscription, if
     * needed, then calls the base implementation of this method.
     *
     * @param item - The item to add.
     */
    @Override
    public void addListItem(ValueComponentApi item) {
        // blfSupported is read once in the constructor. When it is false, items go straight to the
        // base list with no subscription bookkeeping.
        if(blfSupported) {
            boolean success = false;
            DialEntry dialEntry = (DialEntry)item.getView().getData();

            // look for an existing subscription for this SIP URI.
            Enumeration e = itemsByKey.keys();
            while(e.hasMoreElements()) {
                TransactionId key = (TransactionId)e.nextElement();
                Hashtable views = (Hashtable)itemsByKey.get(key);
                Enumeration e2 = views.keys();
                ValueComponentApi checkItem = (ValueComponentApi)e2.nextElement();
                DialEntry d = (DialEntry)checkItem.getView().getData();
                // Items are matched by the dial entry's callback, not by dialString. Two entries
                // with the same callback share one subscription.
                if(d.callback.equals(dialEntry.callback)) {
                    // do not perform a new subscription, simply add this
                    // ListItem to the existing list of subscribed
                    // ListItems
                    views.put(item, item);
                    logBlf("(BLF-1)Putting Item : " + item.getComponentName());
                    // A new member copies the group's current state, so it shows the same state as
                    // the others without waiting for the next notification.
                    item.getView().setState(checkItem.getView().getState());
                    success = true;
                    break;
                }
            }

            if(!success) {
                // perform a new subscription for this SIP URI and add it
                // to the itemsByKey table
                TransactionId key = TransactionId.allocate();

                // if the BLF is disabled, just set the state to "UnKnown"
                // instead of doing the subscription.
                if(blfEnabled) {
                    logBlf("subscribe: " + dialEntry.dialString);
                    blfService.subscribe(SubscriptionOwner.INSTANCE, key, dialEntry.callback, blfCallback);
                } else {
                    logBlf ( "loadItem:isBLFEnabled=false listItem="
                             + item.getComponentName ( )
                             + " current state=" + item.getView().getState()
                             + " setting state to " + BlfStates.UNKNOWN.getValue());
                    item.getView().setState(BlfStates.UNKNOWN.getValue());
                }

                // Each item is mapped to itself, so this table is used as a set of the items bound
                // to the key.
                Hashtable views = new Hashtable();
                logBlf("(BLF-2)Putting Item: " + item.getComponentName());
                views.put(item, item);
                itemsByKey.put(key, views);
            }
        }

        // The base call runs last on every path, after any binding above.
        super.addListItem(item);
    }

    /**
     * Replaces the list: the dial entries that leave are removed and the new ones added, so each
     * is bound to its subscription.
     */
    @Override
    public void setItems(cip.pool.ObjectCollection newItems) {
        Object[] old = getItems().toArray();
        for (int i = 0; i < old.length; i++)
            if (newItems == null || !newItems.contains(old[i]))
                removeListItem((ValueComponentApi)old[i]);
        Object[] all = newItems == null ? new Object[0] : newItems.toArray();
        for (int i = 0; i < all.length; i++)
            if (!getItems().contains(all[i]) && ((ValueComponentApi)all[i]).getView().getData() instanceof DialEntry)
                addListItem((ValueComponentApi)all[i]);
        super.setItems(newItems);
    }

    /**
     * Removes the specified list item from this ListComponent and BLF
     * service if it is the only item associated with the subscription
     *
     * @param item - The item to remove.
     */
    @Override
    public void removeListItem(ValueComponentApi item) {
        if(blfSupported) {
            Enumeration e = itemsByKey.keys();
            while(e.hasMoreElements()) {
                TransactionId key = (TransactionId)e.nextElement();
                Hashtable views = (Hashtable)itemsByKey.get(key);
                if(views.containsKey(item)) {
                    // Items are reset to UNKNOWN here only while BLF is enabled. Otherwise their
                    // state is left as it is.
                    if(blfEnabled) {
                        item.getView().setState(BlfStates.UNKNOWN.getValue());
                    }

                    // The subscription is dropped only with its last item. The key is unsubscribed
                    // and removed from the table before it is released.
                    if(views.size() == 1) {
                        if(blfEnabled) {
                            blfService.unsubscribe(SubscriptionOwner.INSTANCE, key, blfCallback);
                        }

                        itemsByKey.remove(key);
                        logBlf("(BLF)Removing Key: " + key + " Item: " + item.getComponentName());
                        key.release();
                        // only item bound to the subscription, remove it.
                        views.clear();
                    } else {
                        logBlf("(BLF)Removing Item: " + item.getComponentName());
                        views.remove(item);
                    }

                    // An item belongs to at most one group, so the search stops at the first
                    // match.
                    break;
                }
            }
        }

        // Base removal always runs, including for items that were never bound to a subscription.
        super.removeListItem(item);
    }

    /**
     * Sets up the BLF callbacks and reads whether BLF is enabled.
     */
    public void subscribe() {
        // blfEnabled stays false until this method sets it. Until then addListItem makes no calls
        // through blfService or blfCallback, which are created here.
        blfService = (SubscriptionService)(SystemManager
                .getModuleForClass(SubscriptionService.class)
                .getInterface(SubscriptionService.class));

        QueueManager mgr = ((QueueOwner) owner).getQueueManager();
        this.blfCallback = (SubscriberProxy)mgr.createEndpoint(
				    new SubscriberSink(this), SubscriberListener.family);
        this.propertyProxy = (IPropertyListener$Proxy)mgr.createEndpoint(
                new IPropertyListener$Dispatcher(this),
		IPropertyListener.propertyEventFamily);

	BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
					       "device.config.blfenabled");

	// The property listener is added only when BLF is supported. dispose2 repeats the same check
	// when removing it.
	if(blfSupported) {
	    p.addListener(propertyProxy);
	    // entries listed before the start are subscribed now
	    if (p.getValue())
		propertyChanged(p);
	}
    }

    /**
     * Releases all BLF resources held by this ListManager.
     */
    @Override
    public void release() {
        logBlf(" --> BLF dispose()");

        QueueManager mgr = ((QueueOwner) owner).getQueueManager();
        mgr.releaseEndpoint(blfCallback);
        if ( blfSupported ) {
            SystemManager.getPropertyManager().getProperty("device.config.blfenabled")
                         .removeListener(propertyProxy);
        }
        mgr.releaseEndpoint(propertyProxy);

        // With false, releaseAll unsubscribes every key but leaves the item states unchanged; the
        // loop below releases the keys.
        releaseAll(false);

        Enumeration e = itemsByKey.keys();
        while(e.hasMoreElements()) {
            TransactionId key = (TransactionId)e.nextElement();
            Hashtable views = (Hashtable)itemsByKey.get(key);

            Enumeration e2 = views.keys();
            while(e2.hasMoreElements()) {
                ValueComponentApi item = (ValueComponentApi)e2.nextElement();
                views.remove(item);
                logBlf("(BLF-dispose)Removing: " + item.getComponentName());
            }

            views.clear();
            itemsByKey.remove(views);
            logBlf("(BLF-dispose)Removing: " + views);
            key.release();
        }

        itemsByKey.clear();
        super.release();
        logBlf(" <-- BLF dispose()");
    }

    /**
     * Sets the states of the bound items to "UnKnown", removes the
     * subscription from the itemsByKey Hashtable and releases its
     * TransactionId.
     *
     * @param subscriptionOwner the owner of the subscription.
     * @param transactionId the transaction associated with this subscription.
     */
    @Override
    public void onSubscribe(SubscriptionOwner subscriptionOwner, TransactionId transactionId) {
        // Notifications for any other owner are ignored.
        if(subscriptionOwner.equals(SubscriptionOwner.INSTANCE)) {
            // States are reset before the key is removed, because updateStates finds the items by
            // that key.
            updateStates(BlfStates.UNKNOWN, transactionId);
            itemsByKey.remove(transactionId);
            logBlf("Removing: " + transactionId);
            transactionId.release();
        }
    }

    /**
     * Sets the states of the bound items to "UnKnown".
     *
     * @param subscriptionOwner the owner of the subscription.
     * @param transactionId the transaction associated with this subscription.
     */
    @Override
    public void onUnsubscribe(SubscriptionOwner subscriptionOwner, TransactionId transactionId) {
        if(subscriptionOwner.equals(SubscriptionOwner.INSTANCE))
            updateStates(BlfStates.UNKNOWN, transactionId);
    }

    /**
     * Sets the received state on all items bound to the subscription.
     *
     * @param subscriptionOwner the owner of the subscription.
     * @param transactionID - Identifies the subscription.
     * @param value - The state to set for the listed SIP URI.
     */
    @Override
    public void onStateChange(SubscriptionOwner subscriptionOwner, TransactionId transactionID, StateValue value) {
        if(subscriptionOwner.equals(SubscriptionOwner.INSTANCE))
            updateStates(value, transactionID);
    }

    /**
     * Signaled when the device.config.blfenabled property value is
     * changed. If the new value is false, all subscriptions are removed
     * and the states of the items are reset to "UnKnown"; otherwise each
     * subscription is made again.
     *
     * @param property - The property that changed.
     */
    @Override
    public void propertyChanged(Property property) {
        // releaseAll runs while blfEnabled still holds the old value, so the open subscriptions are
        // unsubscribed; later addListItem calls see the new value.
        if(!((BooleanProperty)property).getValue()) {
            releaseAll(true);
            blfEnabled = false;
        } else {
            blfEnabled = true;
            // releaseAll keeps the keys, still allocated, in itemsByKey. The same keys are
            // therefore subscribed again here, each with the callback of its group's first item.
            Enumeration e = itemsByKey.keys();
            while(e.hasMoreElements()) {
                TransactionId key = (TransactionId)e.nextElement();
                Hashtable views = (Hashtable)itemsByKey.get(key);
                Enumeration e2 = views.keys();
                ValueComponentApi item = (ValueComponentApi)e2.nextElement();
		DialEntry de = (DialEntry)item.getView().getData();
                blfService.subscribe(SubscriptionOwner.INSTANCE, key, de.callback, blfCallback);
            }
        }
    }

    /**
     * Updates the states of the items bound to a subscription.
     *
     * @param value - The new state to set the items to.
     * @param transaction - The key of the subscription whose items get the state.
     */
    private void updateStates(StateValue value, TransactionId transaction) {
        // A key with no group in the table, for example one already removed by onSubscribe, is
        // ignored.
        Object obj = itemsByKey.get(transaction);
        if(null != obj) {
            Hashtable views = (Hashtable)obj;
            Enumeration e = views.keys();
            while(e.hasMoreElements()) {
                ValueComponentApi item = (ValueComponentApi)e.nextElement();
                item.getView().setState(value.getValue());
            }
        }
    }

    @Override
    public void propertyAdded(Property property) {
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    /**
     * Unsubscribes each subscription if BLF is enabled and, if asked
     * to, sets the items' states to
     * "UnKnown".
     */
    private void releaseAll(boolean logic) {
        // When logic is true, the bound items are also reset to UNKNOWN. When it is false, their
        // states are left unchanged.
        Enumeration e = itemsByKey.keys();
        while(e.hasMoreElements()) {
	    TransactionId key = (TransactionId)e.nextElement();
	    if(blfEnabled) {
		blfService.unsubscribe(SubscriptionOwner.INSTANCE, key, blfCallback);
	    }

            // reset the states of the bound items to UNKNOWN only when requested
            if ( logic ) {
                // The key stays in the table, so this lookup finds its items.
                Enumeration e2 =((Hashtable)itemsByKey.get ( key )).keys ( );
                while ( e2.hasMoreElements ( )) {
                    ValueComponentApi value = (ValueComponentApi)e2.nextElement ( );
                    value.getView().setState ( BlfStates.UNKNOWN.getValue ( ));
                }
            }
        }
    }
}

/*
 * A SubscriptionInfo identified by subscriber and subscribee names; the two-argument constructor
 * uses a duration of 3600.
 */
package cip.subscription;

public class SubscriptionKey extends SubscriptionInfo {
    public final String subscriber;
    public final String subscribee;
    public SubscriptionKey(int duration, String subscriber, String subscribee) { 
        super(duration);
        this.subscriber = subscriber;
        this.subscribee = subscribee;
    }
    public SubscriptionKey(String subscriber, String subscribee) { 
        this(3600, subscriber, subscribee);
    }
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Requires the exact class SubscriptionKey, so a subclass instance never compares equal.
        // Once the durations match, a null name on this object throws NullPointerException.
        if(o != null && o.getClass().equals(SubscriptionKey.class)) {
            SubscriptionKey sk = (SubscriptionKey)o;
            equals = duration == sk.duration && subscribee.equals(sk.subscribee) && subscriber.equals(sk.subscriber);
        }
        return equals;
    }
}

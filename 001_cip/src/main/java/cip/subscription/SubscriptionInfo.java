package cip.subscription;

/**
 * What a subscription asks for: the base holds how long it lasts, in seconds. SubscriptionKey adds
 * who subscribes and to whom.
 */
public class SubscriptionInfo {
    public final int duration;

    public SubscriptionInfo(int duration) {
        this.duration = duration;
    }
}

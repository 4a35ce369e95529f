/*
 * Push handler for Subscription: URIs that reads a transaction id and a state word from
 * colon-separated tokens. It forwards them to the test module's AvailabilityService as setState2,
 * expire or reject calls, always with the single SubscriptionOwner. Each URI gets one result item:
 * success once a transaction id parses, failure otherwise.
 */
package cip.subscription;

import cip.pool.DelimitedTokenizer;
import cip.push.PushRequest;
import cip.push.UriListener;

class BlfPushHandler implements UriListener {
    final BLFSubscriptionUnitTest owner;

    BlfPushHandler(BLFSubscriptionUnitTest owner) {
        this.owner = owner;
    }

    @Override
    public void handleUri(String uri, PushRequest req) {

        DelimitedTokenizer d = new DelimitedTokenizer(uri, ":");

        String state = "";
        // -1 marks "no usable id", so a URI carrying the literal id -1 is treated like one without
        // an id.
        int transactionId = -1;

        for (int i = 0; i < d.countTokens(); ++i) {
            String token = (String)d.nextToken();
            // Token 0 is the prefix, token 1 the transaction id and token 2 the state, and any
            // further tokens are read and ignored. For the tokens Subscription, 42 and BUSY this
            // yields id 42 and state BUSY, which becomes setState2 with BlfStates.BUSY for
            // transaction 42.
            switch (i) {
                case 1:
                    try {
                        transactionId = Integer.parseInt(token);
                    } catch (Exception e) {
                        transactionId = -1;
                    }
                    break;
                case 2:
                    state = token;
                    break;
                default:
                    break;
            }
        }
        if (state.length() >= 0 && transactionId != -1) {

            if (state.equals("BUSY")) {
                owner.subscriptionService.setState2(SubscriptionOwner.INSTANCE,
                                                    new TransactionId(transactionId),
                                                    BlfStates.BUSY);
            } else if (state.equals("DND")) {
                owner.subscriptionService.setState2(SubscriptionOwner.INSTANCE,
                                                    new TransactionId(transactionId),
                                                    BlfStates.DND);
            } else if (state.equals("UNKNOWN")) {
                owner.subscriptionService.setState2(SubscriptionOwner.INSTANCE,
                                                    new TransactionId(transactionId),
                                                    BlfStates.UNKNOWN);
            } else if (state.equals("IDLE")) {
                owner.subscriptionService.setState2(SubscriptionOwner.INSTANCE,
                                                    new TransactionId(transactionId),
                                                    BlfStates.IDLE);
            } else if (state.equals("EXPIRED")) {
                owner.subscriptionService.expire(SubscriptionOwner.INSTANCE, new TransactionId(transactionId));
            } else if (state.equals("REJECTED")) {
                owner.subscriptionService.reject(SubscriptionOwner.INSTANCE, new TransactionId(transactionId));
            }

            // A state word other than the six handled leaves the service untouched but still
            // reports success with code 0.
            req.addItemResult(uri, "SUCCESS", 0);
            return;
        }

        // Error code 1, with the uri appended directly after "Invalid URI".
        req.addItemResult(uri, "Invalid URI" + uri, 1);
    }

    @Override
    public void handleUriWithPriority(String uri,
                                      int priority,
                                      PushRequest req) {
    }
}

/*
 * Push handler for SubManager: URIs that toggles subscription availability from the text after the
 * last colon: AVAIL calls setAvailable and UNAVAIL calls setUnavailable on the test module's
 * service.
 */
package cip.subscription;

import cip.push.PushRequest;
import cip.push.UriListener;

class SubManagerPushHandler implements UriListener {
    final BLFSubscriptionUnitTest owner;

    SubManagerPushHandler(BLFSubscriptionUnitTest owner) {
        this.owner = owner;
    }

    @Override
    public void handleUri(String uri, PushRequest req) {
        String stateStr = uri.substring(uri.lastIndexOf(':') + 1);

        if (stateStr.equals("AVAIL")) {
            owner.subscriptionService.setAvailable();
        } else if (stateStr.equals("UNAVAIL")) {
            owner.subscriptionService.setUnavailable();
        }

        // Any other word changes nothing but is still reported as success.
        req.addItemResult(uri, "SUCCESS", 0);
    }

    @Override
    public void handleUriWithPriority(String uri, int priority, PushRequest req) {
    }
}

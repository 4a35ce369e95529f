/*
 * Push handler for BLF: URIs that sets the device.config.blfenabled property from the text after
 * the last colon; for example, "BLF:ENABLED" sets it to true.
 */
package cip.subscription;

import cip.props.BooleanProperty;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.system.SystemManager;

/**
  * Handles BLF: push URIs by switching the BLF enabled property on or off.
  */
class BlfEnabledPushHandler implements UriListener {
    final BLFSubscriptionUnitTest owner;

    BlfEnabledPushHandler(BLFSubscriptionUnitTest owner) {
        this.owner = owner;
    }

    @Override
    public void handleUri(String uri, PushRequest req) {
        // With no colon, lastIndexOf returns -1 and the whole uri is compared.
        String stateStr = uri.substring(uri.lastIndexOf(':') + 1);


        BooleanProperty blfEnabled = (BooleanProperty)SystemManager.
            getPropertyManager().getProperty("device.config.blfenabled");
        if (stateStr.equals("ENABLED")) {
            blfEnabled.setValue(true);
        } else if (stateStr.equals("DISABLED")) {
            blfEnabled.setValue(false);
        }

        // Reports success even when the text is neither ENABLED nor DISABLED and the property is
        // left unchanged.
        req.addItemResult(uri, "SUCCESS", 0);
    }

    @Override
    public void handleUriWithPriority(String uri, int priority, PushRequest req) {
    }
}

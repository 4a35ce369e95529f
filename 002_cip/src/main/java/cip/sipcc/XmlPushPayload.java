/*
 * Push response with no members of its own; the transaction id goes to the PushResponse
 * constructor.
 */
package cip.sipcc;

import cip.push.PushResponse;

final class XmlPushPayload extends PushResponse {
    public XmlPushPayload(int trid) {
        super(trid);
    }
}

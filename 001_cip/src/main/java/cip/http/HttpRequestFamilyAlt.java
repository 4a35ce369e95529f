/*
 * Reports the same id 1024 and builds the same HttpTaskProxy endpoints; HttpTaskInterface.family
 * is an instance of this class.
 */
package cip.http;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class HttpRequestFamilyAlt extends MessageFamily {
    public short getId() {
        return 1024;
    }

    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new HttpTaskProxy(sink);
    }
}

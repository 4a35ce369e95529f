/*
 * Message family with id 2816 whose endpoints are new TftpHandler instances wrapping the given
 * sink.
 */
package cip.tftp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class TftpServiceFactory extends MessageFamily {
    @Override
    public short getId() {
        return 2816;
    }

    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new TftpHandler(sink);
    }
}

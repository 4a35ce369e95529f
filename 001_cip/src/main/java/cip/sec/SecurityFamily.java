/*
 * Message family for the security service; CertificateService.FAMILY holds one instance, and
 * endpoints for sinks of this family are created as SecurityEndpoint objects.
 */
package cip.sec;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
* Message family of the security service.
*/
final class SecurityFamily extends MessageFamily {

    /**
     * Creates a Security message family implementation.
     */
    SecurityFamily() {
    }

    /**
     * Retrieves the family identifier.
     *
     * @return The unique identifying family integer.
     * @see MessageFamily#getId
     */
    public short getId() {
        // SecurityMessageSink.dispatch compares a message's family ID with this value and ignores
        // messages that differ.
        return 0x1900;
    }

    /**
     * Creates the endpoint that delivers messages of this family to the given sink.
     *
     * @param sink The sink reference that this endpoint will communicate with.
     * @return The endpoint for the sink.
     * @see MessageFamily#createEndpoint
     */
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new SecurityEndpoint(sink);
    }
}

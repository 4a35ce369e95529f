/*
 * Names the message family for ChoiceGroupListener traffic; its endpoints are ChoiceGroupProxy
 * instances wrapping the handler.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class ChoiceFamily extends MessageFamily {

    @Override
    public short getId() {
        return 5129;
    }

    @Override
    public SinkEndpoint createEndpoint(final MessageSink handler) {
        return new ChoiceGroupProxy(handler);
    }
}

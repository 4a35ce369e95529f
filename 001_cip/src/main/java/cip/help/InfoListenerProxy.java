package cip.help;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Information listener endpoint delivers and converts method invocation to a
 * message for service provider.
 * 
 * 
 */
public final class InfoListenerProxy extends SinkEndpoint implements InfoListener {
    public InfoListenerProxy(MessageSink sink) {
        super(sink);
    }

	@Override
	public void selectedInfo() {
		// selectedInfo becomes a message with id 4 and no parameters.
		getSink().sinkMessage(new ParameterizedMessage(FAMILY, this, (short) 4));
	}
}

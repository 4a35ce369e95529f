package cip.help;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Message family for help service.
 * <p>
 * Internal class for help service.
 * </p>
 * 
 */
final class HelpServiceFamily extends MessageFamily {
	/**
	 * id
	 */
	@Override
	public short getId() {
		// HelpMessageSink.dispatch drops messages whose family id differs from this one; it must
		// stay distinct from InfoListenerFamily's id.
		return 0x1001;
	}

	/**
	 * Create request endpoint family to the help service sink.
	 * 
	 * @param sink -
	 *            sink to send request to
	 * @return Sink endpoint
	 */
	@Override
	public SinkEndpoint createEndpoint(MessageSink sink) {
		return new HelpServiceProxy(sink);
	}
}

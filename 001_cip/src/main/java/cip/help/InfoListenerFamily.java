package cip.help;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * Message family for information listener.
 * <p>
 * Internal class for information listener.
 * </p>
 * 
 */
final class InfoListenerFamily extends MessageFamily {
	/**
	 * id
	 */
    @Override
    public short getId() {
        // 4098 is 0x1002, next to the help family's 0x1001; sinks filter by family id, so these
        // must not collide.
        return 4098;
    }
    
    /**
	 * Create request endpoint family from service sink.
	 */
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink) {
        return new InfoListenerProxy(sink);
    }
}

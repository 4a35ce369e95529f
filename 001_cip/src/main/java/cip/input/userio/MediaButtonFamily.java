/*
 * Message family with id 1798 whose endpoint, a MediaButtonMessenger, forwards to the given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class MediaButtonFamily extends MessageFamily {
	@Override
	public short getId() { return 1798; }
	@Override
	public SinkEndpoint createEndpoint(MessageSink next) { return new MediaButtonMessenger(next); } }

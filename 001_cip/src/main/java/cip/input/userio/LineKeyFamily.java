/*
 * Message family with id 1793 whose endpoint, a LineKeyMessenger, forwards line-key callbacks to
 * the given sink.
 */
package cip.input.userio;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class LineKeyFamily extends MessageFamily {
	@Override
	public short getId() { return 1793; }
	@Override
	public SinkEndpoint createEndpoint(MessageSink next) { return new LineKeyMessenger(next); } }

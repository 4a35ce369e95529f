/*
 * Defines the MIDlet lifecycle message family: a fixed numeric id, and endpoints that are
 * LifecycleProxy instances feeding the given sink.
 */
package cip.midp.midlet;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

/**
 * MIDlet lifecycle control message family.
 */
final class MidletControlFactory extends MessageFamily
{

	@Override
	public short getId()
	{
		return 0x1440;
	}

	@Override
	public SinkEndpoint createEndpoint(MessageSink sink)
	{
		return new LifecycleProxy(sink);
	}

}

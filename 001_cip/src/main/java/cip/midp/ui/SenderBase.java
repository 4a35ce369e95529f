package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.MessageSink;

/**
 * Base of the senders: a ThreadSafeSink that builds its messages with the family of the API it
 * implements. The field keeps the name the senders use for it.
 */
public abstract class SenderBase extends ThreadSafeSink
{
    /** The family of the messages this sender builds. */
    protected final MessageFamily sink;

    protected SenderBase(MessageSink target, MessageFamily family)
    {
        super(target);
        sink = family;
    }
}

/*
 * Stands in for a listener on the sending side: each notifyNativeChanged call becomes a
 * nativeChangedFamily message with id 1, handed to the wrapped sink.
 */
package cip.props;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public final class INativeChangedListener$Proxy extends SinkEndpoint implements INativeChangedListener
{
    public INativeChangedListener$Proxy( MessageSink sink )
    {
        super( sink );
    }

    public void notifyNativeChanged()
    {
        getSink().sinkMessage( new ParameterizedMessage(
            nativeChangedFamily, this, (short)1 ));
    }
}

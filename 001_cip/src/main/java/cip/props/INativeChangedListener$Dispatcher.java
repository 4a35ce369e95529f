/*
 * Receives messages for one listener and calls its notifyNativeChanged when the message's family
 * id equals that of nativeChangedFamily; messages of any other family are dropped. The static form
 * dispatches to any given listener without an instance.
 */
package cip.props;

import cip.system.Message;
import cip.system.MessageSink;

public final class INativeChangedListener$Dispatcher implements MessageSink
{
    public INativeChangedListener$Dispatcher( INativeChangedListener dispatcher )
    {
        this.dispatcher = dispatcher;
    }

    public void sinkMessage( Message message )
    {
        sinkMessage( dispatcher, message );
    }

    public static void sinkMessage( INativeChangedListener dispatcher, Message message )
    {
        if( message.getFamily().getId() == INativeChangedListener.nativeChangedFamily.getId() )
        {
            dispatcher.notifyNativeChanged();
        }
    }

    private final INativeChangedListener dispatcher;
}

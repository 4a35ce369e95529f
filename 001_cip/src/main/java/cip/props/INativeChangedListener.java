/*
 * Listener for a single no-argument notice, with message family id 1282. The family's
 * createEndpoint wraps a sink in the proxy, so calls on that endpoint become messages for the
 * dispatcher.
 */
package cip.props;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;
import cip.system.SystemListener;

public interface INativeChangedListener extends SystemListener 
{
    public void notifyNativeChanged();

    public static final MessageFamily nativeChangedFamily = new MessageFamily()
    {
        public short getId()
        {
            return 1282;
        }

        public SinkEndpoint createEndpoint( MessageSink sink )
        {
            return new INativeChangedListener$Proxy( sink );
        }
    };
}

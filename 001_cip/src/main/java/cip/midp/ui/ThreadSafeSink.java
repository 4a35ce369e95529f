/*
 * Endpoint that routes ThreadMessages by calling thread, and bind must first supply the direct
 * sink and the owner thread. On the owner thread a message goes straight to that sink without
 * waiting. Any other thread posts it through the delegate sink and blocks in unlock until
 * releaseIfPending signals. All other messages always go to the delegate.
 */
package cip.midp.ui;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

public class ThreadSafeSink extends SinkEndpoint
{
    private MessageSink thread;
    private Thread ownerThread;
    
    public ThreadSafeSink(MessageSink delegate)
    {
        super(delegate);
    }

    public void bind(MessageSink in, Thread old)
    {
        thread = in;
        ownerThread = old;
    }

    protected void send(ParameterizedMessage msg)
    {
        if (msg instanceof ThreadMessage)
        {
            ThreadMessage tmsg = (ThreadMessage)msg;
            // Before bind, ownerThread is null, so every ThreadMessage takes the blocking path.
            if (Thread.currentThread() == ownerThread)
            {
                tmsg.autoRelease = false;
                thread.sinkMessage(tmsg);
            }
            else
            {
                tmsg.autoRelease = true;
                getSink().sinkMessage(tmsg);
                tmsg.unlock();
            }
        }
        else
        {
            getSink().sinkMessage(msg);
        }
    }
}

/*
 * Parameterized message that carries a Condition, so a sender can block until the message has been
 * handled. The shorter constructors fill the unused arguments with null. unlock waits on the
 * condition, and releaseIfPending signals it only while autoRelease is true. ThreadSafeSink sets
 * that flag according to the calling thread before it dispatches the message.
 */
package cip.midp.ui;

import cip.system.MessageFamily;
import cip.system.ParameterizedMessage;
import cip.pool.Condition;

public class ThreadMessage extends ParameterizedMessage
{
    /**
     * Starts unsignalled, so unlock blocks until releaseIfPending signals it.
     */
    private Condition lock = new Condition(false);
    public boolean autoRelease = true;

    public ThreadMessage(MessageFamily family, Object source, short id)
    {
        this(family, source, id, null, null, null, null, null, null);
    }

    public ThreadMessage(MessageFamily family, Object source, short id, Object arg0)
    {
        this(family, source, id, arg0, null, null, null, null, null);
    }

    public ThreadMessage(MessageFamily family, Object source, short id, Object arg0, Object arg1)
    {
        this(family, source, id, arg0, arg1, null, null, null, null);
    }

    public ThreadMessage(MessageFamily family, Object source, short id, Object arg0, Object arg1, Object arg2)
    {
        this(family, source, id, arg0, arg1, arg2, null, null, null);
    }

    public ThreadMessage(MessageFamily family, Object source, short id, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
    {
        super(family, source, id, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    public void unlock()
    {
        lock.awaitForever();
    }

    public void releaseIfPending()
    {
        // release or ignore the lock
        if (autoRelease)
        {
            lock.signal();
        }
    }
}

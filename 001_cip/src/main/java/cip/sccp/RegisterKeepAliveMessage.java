/*
 * Assembles one RegisterKeepAliveTask from a run of messages. The header of the first message
 * creates it, and every message appends its bytes. It is queued only when a message with state 2
 * arrives, and onResponse then forwards the task's keep-alive settings to registerKeepAlive.
 */
package cip.sccp;

import cip.callagent.IndexedItem;
import cip.push.PushTask;
import cip.push.ResponseCallback;

import java.io.IOException;

final class RegisterKeepAliveMessage extends BaseMessage implements ResponseCallback
{
    private int state;
    /**
     * Static, so it is shared by all instances. It carries the partly built task from one message
     * to the next until a final message clears it.
     */
    private static RegisterKeepAliveTask pending = null;
        
    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        final int msgId = reader.readInt();
        peer = reader.readIndexedItem();
        final int mode = reader.readInt();
        final int pktLen = reader.readInt();
        state = reader.readInt();
        final int drop = reader.readInt();
        final int keepAlive = reader.readInt();
        final int retryCnt = reader.readInt();
        final int maxRetry = reader.readInt();
        
        // Only the first message of a run creates the task; later messages' header values,
        // although read to keep the stream aligned, are ignored.
        if (pending == null) 
        {
            pending = new RegisterKeepAliveTask(peer.getIndex(), peer.getId(),
                                                msgId, mode, 
                                                drop, keepAlive, retryCnt, maxRetry, Logger.defaultLogger);
        }

        // Each message appends its pktLen bytes, including the final one.
        pending.a(reader.readBytes(pktLen));
    }
    
    @Override
    void execute()
    {
        // Messages with any other state only accumulate, so chunks keep collecting until a state 2
        // message arrives.
        if (state == 2) 
        {
            // Last response received
            pending.start();
        
            PushContext context = new PushContext(pending.timeout, getDeviceName());
            getTaskQueue().enqueue(new PushTask(pending, context, this));
            
            // Cleared after queueing, so the next message starts a new task.
            pending = null;
        }
    }
    
    @Override
    public void onResponse(PushTask push)
    {
        RegisterKeepAliveTask task = (RegisterKeepAliveTask)push.getMessage();
        PushContext context = (PushContext)push.getResponse();
        String hostName = context.getHostName(); // the host name
        
        // The fourth argument is always the literal 2, regardless of the state values read.
        context.getListener().registerKeepAlive(
            new IndexedItem(task.ownerId, task.host),
            task.mode, 
            task.timeout,
            2,
            task.keepAlive,
            task.retryCount,
            task.delay,
            task.maxRetries,
            hostName);
    }
}

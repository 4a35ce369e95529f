/*
 * Builds a RegisterTask from the payload and queues it as a PushTask, with this message as the
 * response callback. When the response arrives, onResponse passes the task's owner, host, mode and
 * timeout plus the response's host name to the listener's registerDevice.
 */
package cip.sccp;

import cip.callagent.IndexedItem;
import cip.push.PushTask;
import cip.push.ResponseCallback;

import java.io.IOException;

final class RegisterMessage extends BaseMessage implements ResponseCallback
{
    RegisterTask task;
        
    @Override
    void readFields(final DataReader reader)
        throws IOException
    {
        // Field order is fixed: message id, peer, mode, then a byte count, followed by exactly
        // that many bytes.
        final int msgId = reader.readInt();
        peer = reader.readIndexedItem();
        final int mode = reader.readInt();
        final int length = reader.readInt();

        task = new RegisterTask(peer.getIndex(), peer.getId(),
                                msgId, mode, 
                                Logger.defaultLogger);
        task.a(reader.readBytes(length));
    }

    @Override
    void execute()
    {
        // The task is started before it is queued, and the context is created with the task's
        // timeout.
        task.start();
        
        PushContext context = new PushContext(task.timeout, getDeviceName());
        getTaskQueue().enqueue(new PushTask(task, context, this));
    }
    
    @Override
    public void onResponse(PushTask push)
    {
        // Reads the task and context back from the push instead of from this message's field.
        RegisterTask task = (RegisterTask)push.getMessage();
        PushContext context = (PushContext)push.getResponse();
        
        context.getListener().registerDevice(
            new IndexedItem(task.ownerId, task.host),
            task.mode, 
            task.timeout,
            context.getHostName());
    }
}

package cip.tftp;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Responsible for sending the result of a TFTP request via a TFTP message.
 */
public final class TftpResultSender extends SinkEndpoint implements TftpListener
{
    /**
     * Creates a new TFTP result sender for the given TFTP message sink.
     * @param sink The sink to which this TFTP result sender will send result
     * messages upon completion of a TFTP request.
     */
    public TftpResultSender(MessageSink sink)
    {
        super(sink);
    }

    /**
     * This method is called when a TFTP request has been completed and the
     * TFTP service has returned the result.
     * @param srcFile The file requested.
     * @param destFile The name that the file will be saved as in the local file system.
     * @param result The result of the TFTP request.
     */
    @Override
    public void transferComplete(String srcFile, String destFile, int result)
    {
        // ID 1 and the order source, destination, boxed result must match
        // TftpMessageSink.dispatch, which casts each parameter back by position. Changing either
        // side alone breaks delivery.
        this.getSink().sinkMessage(new ParameterizedMessage(family, this, (short)1, srcFile, destFile, new Integer(result)));
    }
}

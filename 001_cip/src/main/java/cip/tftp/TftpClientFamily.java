/*
 * Gives TftpClient messages family id 2816, the value TftpClientDispatcher checks, and creates
 * TftpHandler endpoints that encode TftpClient calls as such messages.
 */
package cip.tftp;

import cip.system.MessageFamily;
import cip.system.SinkEndpoint;
import cip.system.MessageSink;

final class TftpClientFamily extends MessageFamily {
    @Override
    public short getId(){
        return 2816;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink){
       return new TftpHandler(sink);
    }
}

/*
 * Gives transfer-completion messages family id 2817 and creates TftpResultSender endpoints over a
 * given sink; TftpListener uses it as its family.
 */
package cip.tftp;

import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

final class TftpCompletionListenerFamily extends MessageFamily {
    @Override
    public short getId(){
        return 2817;
    }
    @Override
    public SinkEndpoint createEndpoint(MessageSink sink){
       return new TftpResultSender(sink);
    }
}

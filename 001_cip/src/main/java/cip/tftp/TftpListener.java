/*
 * Completion callback for a TFTP transfer that reports the source, destination and an int status,
 * sent as TftpCompletionListenerFamily messages.
 */
package cip.tftp;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface TftpListener extends SystemListener {
    public static final MessageFamily family = new TftpCompletionListenerFamily();
    void transferComplete(String source, String destination, int status);
}

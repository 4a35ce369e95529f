package cip.tftp;

import cip.system.ParameterizedMessage;

/**
 * Represents a request to do a TFTP transfer.
 */
final class TftpRequestMessage extends ParameterizedMessage
{
    /**
     * Creates a new TFTP request message.
     * @param srcFile The file to be transferred.
     * @param destFile The name that the file will be saved as in the local file system.
     * @param listener The object to be notified of the result of the TFTP request.
     * @param server The server to use for the request.
     * @param fallbackServer The fallback server for the request, or "" if none exists.
     * @param skipIfExists True if an existing destination file in the local file system
     * should be kept and reported as success. False if it should be replaced.
     * @param verifySignature Verify signature flag.
     * @param keyFile Key file used for verification.
     * @param readParam Value passed to the native read call.
     */
    TftpRequestMessage(String srcFile, String destFile, TftpListener listener, String server, String fallbackServer, boolean skipIfExists, boolean verifySignature, String keyFile, int readParam)
    {
        // Parameter order is a contract with TftpTransferHandler, which reads the parameters by
        // position: 1 source, 2 destination, 3 server, 4 fallback, 5 listener, 6 skip flag, 7
        // verify flag, 8 key file, 9 read value. The sender is null and the ID is 0.
        super(TftpService.serviceFamily,
                null,
                (short)0,
                srcFile,
                destFile,
                server,
                fallbackServer,
                listener,
                new Boolean(skipIfExists),
                new Boolean(verifySignature),
                keyFile,
                new Integer(readParam));
    }
}

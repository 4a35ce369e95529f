/*
 * Declares the TFTP service API that other modules obtain through the module's getInterface:
 * twelve getFile overloads plus cancelFile and setTempAddress. TftpHandler encodes each method as
 * a message with its own ID on this family, TftpClientDispatcher decodes it, and TftpService
 * carries out the request. The overloads differ in which of target host, fallback host, binary
 * flag, verbose flag with options, and retry count the caller supplies. Where a form omits them,
 * TftpService fills in empty hosts, binary true, verbose false, no options and a final retry value
 * of 1.
 */
package cip.tftp;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Every method except setTempAddress returns void, so a call through TftpHandler gives its caller
 * no outcome from the call itself. setTempAddress is the only method whose value crosses the
 * message boundary, by waiting on a TftpRequestEvent. Adding a method needs a new ID in both
 * TftpHandler and TftpClientDispatcher, with the same parameter slot order on both sides.
 */
public interface TftpClient extends SystemListener {
    /**
     * Created once with the interface; TftpClientDispatcher compares message family ids against
     * this instance's id, 2816, and TftpHandler stamps every message it sends with it.
     */
    public static final MessageFamily family = new TftpClientFamily();

    /**************************
        Service methods
    ***************************/

    /**
    * Get a file using the default host for the Tftp service.
    *
    * @param srcFileName  Name of the the source file to transfer
    * @param destFileName Name of the dest file for transfer (on our device)
    * @param listener     Listener that is interested in the results of the transfer
    */
    void getFile(String srcFileName, String destFileName, TftpListener listener);
    /**
    * Get a file using a specific IP address.
    *
    * @param targetHost   Target host to transfer the file from
    * @param srcFile      Name of the the source file to transfer
    * @param destFile     Name of the dest file to transfer (on our device)
    * @param listener     Listener that is interested in the results of the transfer
    */
    void getFile(String targetHost, String srcFile, String destFile, TftpListener listener);
    /**
    * Get a file using a specific IP address with a fallback target.
    *
    * @param targetHost     Target host to transfer the file from
    * @param fallbackTarget Fallback target host
    * @param srcFileName    Name of the the source file to transfer
    * @param destFileName   Name of the dest file to transfer (on our device)
    * @param listener       Listener that is interested in the results of the transfer
    */
    void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener);
    /**
    * Cancel a copy operation.
    *
    * @param srcFileName  Name of the the source file to transfer
    * @param destFileName Name of the dest file to transfer (on our device)
    * @param listener     Listener that is interested in the results of the transfer
    */
    void cancelFile(String srcFileName, String destFileName, TftpListener listener);
    /**
    * Get a file using the default host for a Tftp transfer.
    *
    * @param srcFile      Name of the the source file to transfer
    * @param destFile     Name of the dest file to transfer (on our device)
    * @param listener     Listener that is interested in the results of the transfer
    * @param binary       Is this a binary or ASCII transfer
    */
    void getFile(String srcFile, String destFile, TftpListener listener, boolean binary);
    /**
    * Get a file to transfer using a specific IP address.
    *
    * @param targetHost       Target host to transfer the file from
    * @param srcFileName      Name of the the source file to transfer
    * @param destFileName     Name of the dest file to transfer (on our device)
    * @param listener         Listener that is interested in the results of the transfer
    * @param binary           Is this a binary or ASCII transfer
    */
    void getFile(String targetHost, String srcFileName, String destFileName, TftpListener listener, boolean binary);
    /**
    * Get file to transfer using a specific IP address with a fallback target.
    *
    * @param targetHost       Target host to transfer the file from
    * @param fallbackTarget   Fallback target host
    * @param srcFileName      Name of the the source file to transfer
    * @param destFileName     Name of the dest file to transfer (on our device)
    * @param listener         Listener that is interested in the results of the transfer
    * @param binary           Is this a binary or ASCII transfer
    */
    void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener, boolean binary);
    /**
    * Get a file using the default host for a Tftp transfer.
    *
    * @param srcFile          Name of the the source file to transfer
    * @param destFile         Name of the dest file to transfer (on our device)
    * @param listener         Listener that is interested in the results of the transfer
    * @param binary           Is this a binary or ASCII transfer
    * @param verbose          Verbose transfer flag
    * @param options          TFTP options for the request
    */
    void getFile(String srcFile, String destFile, TftpListener listener, boolean binary, boolean verbose, String options);
    /**
    * Get a file using a specific IP address.
    *
    * @param targetHost       Target host to transfer the file from
    * @param srcFileName      Name of the the source file to transfer
    * @param destFileName     Name of the dest file to transfer (on our device)
    * @param listener         Listener that is interested in the results of the transfer
    * @param binary           Is this a binary or ASCII transfer
    * @param verbose          Verbose transfer flag
    * @param options          TFTP options for the request
    */
   void getFile(String targetHost, String srcFileName, String destFileName, TftpListener listener, boolean binary, boolean verbose, String options);
   /**
    * Get a file using a specific IP address with a fallback target.
    *
    * @param targetHost         Target host to transfer the file from
    * @param fallbackTarget     Fallback target host
    * @param srcFileName        Name of the the source file to transfer
    * @param destFileName       Name of the dest file to transfer (on our device)
    * @param listener           Listener that is interested in the results of the transfer
    * @param binary             Is this a binary or ASCII transfer
    * @param verbose            Verbose transfer flag
    * @param options            TFTP options for the request
    */
   void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener, boolean binary, boolean verbose, String options);

    /**
    * Get a file using the default host for a Tftp transfer.
    *
    * @param srcFileName         Name of the the source file to transfer
    * @param destFileName        Name of the dest file to transfer (on our device)
    * @param listener            Listener that is interested in the results of the transfer
    * @param binary              Is this a binary or ASCII transfer
    * @param retries             Number of times to try the transfer
    */
    void getFile(String srcFileName, String destFileName, TftpListener listener, boolean binary, int retries);
    /**
    * Get a file using a specific IP address.
    *
    * @param targetHost       Target host to transfer the file from
    * @param srcFileName      Name of the the source file to transfer
    * @param destFileName     Name of the dest file to transfer (on our device)
    * @param listener         Listener that is interested in the results of the transfer
    * @param binary           Is this a binary or ASCII transfer
    * @param retries          Number of times to try the transfer
    */
    void getFile(String targetHost, String srcFileName, String destFileName, TftpListener listener, boolean binary, int retries);
    /**
    * Get a file using a specific IP address with a fallback target.
    *
    * @param targetHost         Target host to transfer the file from
    * @param fallbackTarget     Fallback target host
    * @param srcFileName        Name of the the source file to transfer
    * @param destFileName       Name of the dest file to transfer (on our device)
    * @param listener           Listener that is interested in the results of the transfer
    * @param binary             Is this a binary or ASCII transfer
    * @param retries            Number of times to try the transfer
    */
    void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener, boolean binary, int retries);

    /**
    * Change our IP address
    *
    * @param tempIpOn      Is temp ip address enabled?
    * @param permIpOn      Is permanent ip address enabled?
    * @param ipAddress     Our new IP address
    * @param netMask       Our netMask for the IP address
    * @param gateway       Our gateway for the IP address
    * @param tempServer    Temporary server address
    *
    * @return the result of the native call, -1 if no result was received
    */
    int setTempAddress(boolean tempIpOn, boolean permIpOn, String ipAddress, String netMask, String gateway, String tempServer);
}

/*
 * Client side of TftpClient: each call packs its arguments in declaration order into a
 * TftpClient-family ParameterizedMessage with a fixed ID from 1 to 14 and sends it to the sink,
 * matching the slot layout TftpClientDispatcher reads. Primitives are boxed as Boolean or Integer.
 * All getFile and cancelFile calls return once the message is sunk; only setTempAddress blocks, by
 * sending a TftpRequestEvent and waiting on its result.
 */
package cip.tftp;

import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * @see  cip.tftp.TftpClient
 */
public final class TftpHandler extends SinkEndpoint implements TftpClient {

    /**
     * The sink given here receives every message this handler builds.
     */
    public TftpHandler(MessageSink sink) {
        super(sink);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener)}
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String srcFile, String destFile, TftpListener listener) {
        // ID 1: slots 1 to 3 are source, destination and listener, which the dispatcher passes to
        // the three-argument getFile.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)1, srcFile,
                                    destFile, listener));
    }
    
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener)}
     * @param targetHost IP address to get the file from
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String targetHost, String srcFile, String destFile, TftpListener listener) {
        // ID 2 puts the host first, so the dispatcher reads targetHost from slot 1 and the
        // listener moves to slot 4.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)2, targetHost, srcFile,
                                    destFile, listener));
    }
 
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String,String,  TftpListener)}
     * @param targetHost IP address to get the file from
     * @param fallbackTarget Secondary IP address to get the file from 
     * @param srcFileName Name of the source file
     * @param destFileName Name of the destination file
     * @param listener Listener for callback 
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener) {
        // ID 3 fills five slots: host, fallback, source, destination, listener.
        getSink().sinkMessage(new  ParameterizedMessage(family, this, 
                                    (short)3, targetHost, 
                                    fallbackTarget, srcFileName, destFileName, listener));
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#cancelFile(String, String, TftpListener)}
     * @param srcFileName Name of the source file
     * @param destFileName Name of the destination file
     * @param listener Listener for callback 
     * @see  cip.tftp.TftpClient 
     */  
    @Override
    public void cancelFile(String srcFileName, String destFileName, TftpListener listener) {
        // ID 4 adds a Boolean false in slot 4; the dispatcher's case 4 reads only slots 1 to 3, so
        // the value does not reach cancelFile.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)4, srcFileName,
                                    destFileName, listener, new Boolean(false)));
    }
 
   /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean)}
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @see  cip.tftp.TftpClient 
     */   
    @Override
    public void getFile(String srcFile, String destFile, TftpListener listener, boolean binary) {
        // ID 5: binary is boxed into slot 4 and read back with booleanValue.
        getSink().sinkMessage(new  ParameterizedMessage(family, this, 
                                    (short)5, srcFile,
                                    destFile, listener, new Boolean(binary)));
    }
 
   /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String,  TftpListener, boolean)}
     * @param targetHost IP address to get the file from
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @see  cip.tftp.TftpClient 
     */     
    @Override
    public void getFile(String targetHost, String srcFile, String destFile, TftpListener listener, boolean binary) {
        // ID 6: the ID 5 layout shifted one slot by the host, so binary is in slot 5.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)6, targetHost, 
                                    srcFile, destFile, listener, new Boolean(binary)));
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, String, TftpListener, boolean)}
     * @param targetHost IP address to get the file from
     * @param fallbackTarget Secondary IP address to get the file from
     * @param srcFileName Name of the source file
     * @param destFileName Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName, TftpListener listener, boolean binary) {
        // ID 7: two hosts, then source, destination and listener, with binary in slot 6.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)7, targetHost, 
                                    fallbackTarget, srcFileName, destFileName, listener, 
                                    new Boolean(binary)));
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean, boolean, String)}
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param verbose Is the connection verbose or not
     * @param options String with TFTP options
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String srcFile, String destFile, TftpListener listener, 
                        boolean binary, boolean verbose, String options) {
        // ID 8: binary and verbose as two Booleans in slots 4 and 5, options in slot 6; swapping
        // the two booleans here would swap them at the receiver with no error, since both slots
        // hold a Boolean.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)8, srcFile,
                                    destFile, listener, new Boolean(binary), new Boolean(verbose), 
                                    options));
    }
 
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener, boolean, boolean, String)}
     * @param targetHost IP address to get the file from
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param verbose Is the connection verbose or not
     * @param options String with TFTP options
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String targetHost, String srcFile, String destFile, 
                        TftpListener listener, boolean binary, boolean verbose, String options) {

        // ID 9: the ID 8 layout shifted by the host, so options is in slot 7.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)9, targetHost, 
                                    srcFile, destFile, listener, new Boolean(binary), 
                                    new Boolean(verbose),options));
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String,String, TftpListener, boolean, boolean, String)}
     * @param targetHost IP address to get the file from
     * @param fallbackTarget Secondary IP address to get the file from
     * @param srcFileName Name of the source file
     * @param destFileName Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param verbose Is the connection verbose or not
     * @param options String with TFTP options
     * @see  cip.tftp.TftpClient 
     */   
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, 
                        String destFileName, TftpListener listener, boolean binary, 
                        boolean verbose, String options) {
        // ID 10 carries eight values: two hosts, source, destination, listener, binary and verbose
        // in slots 1 to 7.
        ParameterizedMessage message = new  ParameterizedMessage(family, this,
                                            (short)10, targetHost, 
                                            fallbackTarget, srcFileName, destFileName, listener, 
                                            new Boolean(binary), new Boolean(verbose));
        // The eighth parameter is set separately
        message.setParam(8, options);
        // Sent only after setParam, so slot 8 is filled by the time the dispatcher's case 10 reads
        // it as the options.
        getSink().sinkMessage(message);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean, int)}
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param retries Number of retries for the connection
     * @see  cip.tftp.TftpClient 
     */    
    @Override
    public void getFile(String srcFile, String destFile, TftpListener listener, boolean binary, int retries) {
        // ID 11: retries is boxed as an Integer in slot 5, after the binary Boolean.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)11, srcFile,
                                    destFile, listener, new Boolean(binary), new Integer(retries)));
    }
 
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener, boolean, int)}
     * @param targetHost IP address to get the file from
     * @param srcFile Name of the source file
     * @param destFile Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param retries Number of retries for the connection
     * @see  cip.tftp.TftpClient 
     */    
    @Override
    public void getFile(String targetHost, String srcFile, String destFile, TftpListener listener, boolean binary, int retries) {
        // ID 12: host first, binary in slot 5, retries in slot 6.
        getSink().sinkMessage(new  ParameterizedMessage(family, this,
                                    (short)12, targetHost,
                                    srcFile, destFile, listener, new Boolean(binary), new Integer(retries)));
    }
 
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String,String, TftpListener, boolean, int)}
     * @param targetHost IP address to get the file from
     * @param fallbackTarget Secondary IP address to get the file from 
     * @param srcFileName Name of the source file
     * @param destFileName Name of the destination file
     * @param listener Listener for callback 
     * @param binary True if source file is in binary mode 
     * @param retries Number of retries to connect to the server
     * @see  cip.tftp.TftpClient 
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, 
                        String destFileName, TftpListener listener, boolean binary, 
                        int retries) {
                            
        // ID 13: two hosts, binary in slot 6 and retries in slot 7, the longest retry layout.
        getSink().sinkMessage(new  ParameterizedMessage(family, this, 
                                    (short)13, targetHost, 
                                    fallbackTarget, srcFileName, destFileName, listener, 
                                    new Boolean(binary), new Integer(retries)));
    }
 
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#setTempAddress(boolean, boolean, String, String, String, String)}
     * @param tempIpOn Is tempIp on or not
     * @param permIpOn Is permanentIp on or not
     * @param ipAddress
     * @param netMask
     * @param gateway
     * @param tempServer
     * @see  cip.tftp.TftpClient 
     */      
    @Override
    public int setTempAddress(boolean tempIpOn, boolean permIpOn, String ipAddress, String netMask, String gateway, String tempServer) {

        // A TftpRequestEvent rather than a plain ParameterizedMessage, because the dispatcher's
        // case 14 casts to it to store the result; the two flags are boxed into slots 1 and 2.
        TftpRequestEvent event = new TftpRequestEvent(TftpClient.family, this,
                (short)14,
                new Boolean(tempIpOn), new Boolean(permIpOn), ipAddress,
                netMask, gateway, tempServer);

        // After sinking, the event is shared with the receiver, which calls setResult on it.
        getSink().sinkMessage(event);
        // Waits until a result is set; on a failed wait -1 comes back, the same value a native
        // call returning -1 would give.
        return event.getResult();
    }
}

/*
 * TFTP module that offers the TftpClient API to other modules and turns each request into a
 * TftpRequestMessage. onPreload must succeed first. It registers logging, registers a
 * TftpClientDispatcher over this module with the queue manager and keeps the returned TftpClient,
 * publishes the module class, creates the TftpTransferHandler and starts the native client;
 * onUnload undoes most of these in reverse before the base cleanup. The getFile overloads enqueue
 * requests on the transfer handler, cancelFile adds them to queue, and the address and
 * type-of-service changes call NativeTftpClient directly and return at once.
 */
package cip.tftp;

import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.props.PropertyException;
import cip.setg.IpStacksStateProperty;
import cip.system.MessageFamily;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

public class TftpService extends SystemModule implements TftpClient {

    /**
     * Created in the constructor as a PropertyList; in this class it receives only cancel
     * requests.
     */
    ObjectCollection      queue;
    /**
     * Looked up in onPreload; it stays null if the property lookup fails.
     */
    IpStacksStateProperty ipStacksState;
    /**
     * Set in onPreload from the queue manager registration and handed out by getInterface for
     * TftpClient; it is null until then.
     */
    private TftpClient listenerProxy;
    /**
     * Takes every getFile request. It is created only in onPreload, so getFile needs a successful
     * preload to have a handler to enqueue on.
     */
    private TftpTransferHandler eventSink;
    static final MessageFamily serviceFamily = new TftpServiceFactory();

    /** {@inheritDoc}
     * @link {@link cip.system.SystemModule#getInterface(Class)}
     * @param cls  Desired interface
     * @see cip.system.SystemModule
     */
    @Override
    public SystemListener getInterface(Class cls) {
        SystemListener listener =null;
        // Class equality matches only TftpClient itself; any other class, even a subinterface,
        // goes to the base lookup.
        if (cls.equals(TftpClient.class)) {
            // Callers get the registered TftpClient object rather than this module, or null if
            // onPreload has not succeeded.
            listener = this.listenerProxy;
        } else {

            listener = super.getInterface(cls);
        }
        return listener;
    }
    public TftpService() {
        queue = new PropertyList();
    }

    /** {@inheritDoc}
     * @link {@link cip.system.SystemModule#onPreload()}
     * @see cip.system.SystemModule
     */
    @Override
    protected boolean onPreload() {
        // The base preload runs first; if it reports false, nothing below is registered and false
        // is passed back.
        boolean preloaded = super.onPreload();
        if (preloaded) {

            TftpLog.logger.register(TftpLog.tftpLogSource, TftpLog.logListener);
            // The dispatcher wraps this module, so TftpClient-family messages it receives end up
            // in the methods below; the returned object is cast to TftpClient, so the registration
            // must yield one.
            this.listenerProxy = (TftpClient)this.getQueueManager().createEndpoint(
                                      new TftpClientDispatcher(this),
                                      TftpClient.family);
            // listenerProxy is already set when the module class is published here.
            SystemManager.registerModuleClass(TftpClient.class, this);

            // Looked up before the transfer handler exists: the requests that later modules make in
            // their preload reach it before any onLoad runs. A failed lookup is only logged at DEBUG.
            try {
                // The cast requires the property under this name to be an IpStacksStateProperty; a
                // ClassCastException is not handled by the catch below.
                ipStacksState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty(
                                                               "device.settings.network.ipstacksstate");
            } catch (PropertyException ex) {
                if (TftpLog.isLoggable(LogLevel.DEBUG)) {
                    TftpLog.apiLogger.logException(ex);
                }
            }

            // The transfer handler is given this module and exists before the native client
            // starts.
            eventSink = new TftpTransferHandler(this);

            // The native init is the last step of the preload, and onUnload shuts it down first.
            NativeTftpClient.init();
        }
        return preloaded;
    }

    /** {@inheritDoc}
     * @link {@link  cip.system.SystemModule#usesSimpleQueue() }
     * @see cip.system.SystemModule
     */
    @Override
    protected boolean usesSimpleQueue() { return false; }

    /** {@inheritDoc}
     * @link {@link cip.system.SystemModule#onLoad()}
     * @see cip.system.SystemModule
     */
    @Override
    protected boolean onLoad() {

        // onLoad always reports success.
        boolean success = true;
        return success;
    }
    /** {@inheritDoc}
     * @link {@link cip.system.SystemModule#onUnload()}
     * @see cip.system.SystemModule
     */
    @Override
    protected void onUnload() {
        // Teardown runs in the reverse order of onPreload: native client, module class, then log
        // source.
        NativeTftpClient.shutdown();
        eventSink.queue.close();
        SystemManager.unregisterModuleClass(TftpClient.class);
        TftpLog.logger.unregister(TftpLog.tftpLogSource);
        // The base cleanup runs last, after this module's own unregistrations.
        super.onUnload();
    }
    /*==================================================================================================================
                                                  Tftp Service API
    =====================================================================================================================*/

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#cancelFile(String, String, TftpListener)}
     * @param srcFileName  Name of the the source file to cancel (file on the targetHost)
     * @param destFileName Name of the dest file to cancel (file on our device)
     * @param listener     Listener that is interested in the results of the cancel operation
     * @see cip.tftp.TftpClient
     */
    @Override
    public void cancelFile(String srcFileName, String destFileName, TftpListener listener) {
        // A cancel request has null hosts and options, binary true, verbose false and 0 in the
        // final slot that the retry overloads fill with the caller's retries.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
            null, null, true, false, null, 0);
        // The log text is built only when DEBUG is loggable.
        if (TftpLog.isLoggable(LogLevel.DEBUG)) {
            TftpLog.apiLogger.trace(getClass().getName(), "?", 
                "Received a cancel (srcFile:" + srcFileName + "destFileName:" + destFileName + ")\n");
        }
        // Unlike the getFile overloads, a cancel goes to queue, not to eventSink.
        queue.add(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener)}
     * @param srcFileName  Name of the the source file to transfer (default host)
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String srcFileName, String destFileName, TftpListener listener) {
        // Default-host form: both host fields get empty strings, binary is true, verbose false,
        // options null and the final slot 1.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            "", "", true, false, null, 1);
        
        // Returns without waiting for the transfer to run.
        this.eventSink.enqueue(request);
    }
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener)}
     * @param targetHost   IP address of the host to transfer the file from
     * @param srcFileName  Name of the the source file to transfer
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String targetHost, String srcFileName, String destFileName, TftpListener listener) {
        // The same values as the default-host form, except that targetHost fills the host field
        // and the fallback stays empty.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
            targetHost, "", true, false, null, 1);

        // Enqueued the same way as every other getFile request.
        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, String, TftpListener)}
     * @param targetHost      IP address of the host to transfer the file from
     * @param fallbackTarget  IP address of the fallback host
     * @param srcFileName     Name of the the source file to transfer
     * @param destFileName    Name of the dest file to transfer (on our device)
     * @param listener        Listener that is interested in the results of the transfer
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, 
                        String destFileName, TftpListener listener) {

        // Both hosts come from the caller; binary is fixed to true and the final slot to 1.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
            targetHost, fallbackTarget, true, false, null, 1);

        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean)}
     * @param srcFileName  Name of the the source file to transfer (default host)
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String srcFileName, String destFileName, TftpListener listener, boolean binary) {
        // binary comes from the caller; the hosts are empty strings and the final slot is 1.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            "", "", binary, false, null, 1);
        this.eventSink.enqueue(request);
    }
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener, boolean)}
     * @param targetHost   IP address of the host to transfer the file from
     * @param srcFileName  Name of the the source file to transfer
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @see cip.tftp.TftpClient     
     */
    @Override
    public void getFile(String targetHost, String srcFileName, String destFileName, 
                         TftpListener listener, boolean binary) {
        // Host and binary from the caller, fallback empty.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener,
                                                            targetHost, "", binary, false, null, 1);
        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, String, TftpListener, boolean)}
     * @param targetHost      IP address of the host to transfer the file from
     * @param fallbackTarget  IP address of the fallback host
     * @param srcFileName     Name of the the source file to transfer
     * @param destFileName    Name of the dest file to transfer (on our device)
     * @param listener        Listener that is interested in the results of the transfer
     * @param binary          True if we want a binary transfer, False for ASCII
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, 
                         String destFileName, TftpListener listener, boolean binary) {

        // Both hosts and binary from the caller; verbose false, no options, final slot 1.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            targetHost, fallbackTarget, binary, false,
                                                            null, 1);
        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean, boolean, String)}
     * @param srcFileName  Name of the the source file to transfer (default host)
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @param verbose      Verbose transfer flag
     * @param options      TFTP options for the request
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String srcFileName, String destFileName, TftpListener listener, 
                        boolean binary, boolean verbose, String options) {
        // verbose and options are passed through; without a retries argument the final slot stays
        // 1.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            "", "", binary, verbose, options, 1);
        this.eventSink.enqueue(request);
    }
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener, boolean, boolean, String)}
     * @param targetHost   IP address of the host to transfer the file from
     * @param srcFileName  Name of the the source file to transfer
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @param verbose      Verbose transfer flag
     * @param options      TFTP options for the request
     * @see cip.tftp.TftpClient     
     */
    @Override
    public void getFile(String targetHost, String srcFileName, String destFileName, 
                        TftpListener listener, boolean binary, boolean verbose, String options) {
        // The host version of the verbose form, with an empty fallback.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
            targetHost, "", binary, verbose, options, 1);

        this.eventSink.enqueue(request);

    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, String, TftpListener, boolean, boolean, String)}
     * @param targetHost      IP address of the host to transfer the file from
     * @param fallbackTarget  IP address of the fallback host
     * @param srcFileName     Name of the the source file to transfer
     * @param destFileName    Name of the dest file to transfer (on our device)
     * @param listener        Listener that is interested in the results of the transfer
     * @param binary          True if we want a binary transfer, False for ASCII
     * @param verbose         Verbose transfer flag
     * @param options         TFTP options for the request
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String targetHost, String fallbackTarget, String srcFileName, String destFileName,
                        TftpListener listener, boolean binary, boolean verbose, String options) { 

        // The fullest non-retry form: every field except the final slot comes from the caller.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            targetHost, fallbackTarget, binary, verbose, options, 
                                                            1);

        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, TftpListener, boolean, int)}
     * @param srcFileName  Name of the the source file to transfer
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param retries      Number of times to try the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @param listener     Listener that is interested in the results of the transfer
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String srcFileName, String destFileName, TftpListener listener, boolean binary, 
                        int retries) {
                            
        // The caller's retries replaces the 1 used by the other forms; it is passed as given with
        // no range check, so 0 or a negative count reaches the request unchanged.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            "", "", binary, false, null, retries);
        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, TftpListener, boolean, int)}
     * @param targetHost   IP address of the host to transfer the file from
     * @param srcFileName  Name of the the source file to transfer
     * @param destFileName Name of the dest file to transfer (on our device)
     * @param listener     Listener that is interested in the results of the transfer
     * @param retries      Number of times to try the transfer
     * @param binary       True if we want a binary transfer, False for ASCII
     * @see cip.tftp.TftpClient
     */    
    @Override
    public void getFile(String targetHost, String srcFileName, String destFileName, 
                         TftpListener listener, boolean binary, int retries) {
        // Retry form with a host and an empty fallback.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener,
                                                            targetHost, "", binary, false, null, retries);
        this.eventSink.enqueue(request);
    }

    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#getFile(String, String, String, String, TftpListener, boolean, int)}
     * @param targetHost      IP address of the host to transfer the file from
     * @param fallbackTarget  IP address of the fallback host
     * @param srcFileName     Name of the the source file to transfer
     * @param destFileName    Name of the dest file to transfer (on our device)
     * @param listener        Listener that is interested in the results of the transfer
     * @param binary          True if we want a binary transfer, False for ASCII
     * @param retries         Number of times to try the transfer
     * @see cip.tftp.TftpClient
     */
    @Override
    public void getFile(String  targetHost, String fallbackTarget, String srcFileName, 
                        String destFileName, TftpListener listener, boolean binary,
                        int retries) {
        // Retry form with both hosts; verbose stays false and options null.
        TftpRequestMessage request = new TftpRequestMessage(srcFileName, destFileName, listener, 
                                                            targetHost, fallbackTarget, binary, false,
                                                            null, retries);
        this.eventSink.enqueue(request);

    }
    
    /** {@inheritDoc}
     * @link {@link cip.tftp.TftpClient#setTempAddress(boolean, boolean, String, String, 
     *                                                String, String)}
     * @param tempIpOn   Is tempIp enabled?
     * @param permIpOn   Is permIp enabled?
     * @param ipAddress  Ip address to use
     * @param netMask    Net mask to use with the Ip Address
     * @param gateway    Gateway for the IP address
     * @param tempServer Temporary server address
     * @see cip.tftp.TftpClient     
     */
    @Override
    public int setTempAddress(boolean tempIpOn, boolean permIpOn, String ipAddress, 
                               String netMask, String gateway, String tempServer) {
        // The booleans become 1 or 0 for the native call: tempIpOn true and permIpOn false pass 1
        // and 0. The native result is returned as it is, and through TftpHandler it becomes the
        // value the waiting caller receives.
        return NativeTftpClient.setTempTftpAddress(tempIpOn?1:0, permIpOn?1:0,ipAddress,netMask, gateway, tempServer);

    }

    /**
     * Changes the type of service value used by the native TFTP client.
     *
     * @param typeOfService Type of service value
     * @return always 1
     */
    public int setTypeOfService(int typeOfService) 
    {
        // Not declared in TftpClient, so callers need a TftpService reference; the object returned
        // by getInterface does not offer this method.
        NativeTftpClient.changeTos(typeOfService);
        // The native call gives no value here; 1 is returned whatever it did.
        return 1;
    }
}

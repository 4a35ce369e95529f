/*
 * Carries out TFTP download requests and reports each result to the request's listener. enqueue
 * passes requests to a QueuedSink created with this handler, and sinkMessage unpacks each
 * TftpRequestMessage and picks a single or fallback transfer. doTransfer looks for a matching
 * cancellation in the service's queue before and after the native read. A cancelled request
 * deletes its destination file and yields -1, which suppresses the callback, while other results
 * reach transferComplete unchanged.
 */
package cip.tftp;

import cip.io.FlashPaths;
import cip.io.TempFileNamer;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.pool.ObjectQueue;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.QueuedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class TftpTransferHandler
        implements MessageSink
{
    final TftpService service;
    QueuedSink queue;

    TftpTransferHandler(TftpService service)
    {
        this.service = service;
        this.queue = new QueuedSink(service, "TftpQueue", this, 5, 5, true);
    }

    public void sinkMessage(Message message)
    {
        // Parameter positions must match TftpRequestMessage's constructor: source, destination,
        // server, fallback server, listener, skip flag, verify flag, key file, read value. Any
        // other message type fails this cast.
        TftpRequestMessage request = (TftpRequestMessage)message;
        String srcFile = (String)request.getParam1();
        String destFile = (String)request.getParam2();
        String server = (String)request.getParam3();
        String fallbackServer = (String)request.getParam4();
        TftpListener listener = (TftpListener)request.getParam5();
        boolean skipIfExists = ((Boolean)request.getParam6()).booleanValue();
        boolean verifySignature = ((Boolean)request.getParam7()).booleanValue();
        String keyFile = (String)request.getParam8();
        int readParam = ((Integer)request.getParam9()).intValue();
        // An empty server still runs one transfer with an empty server name, a server without
        // fallback runs one attempt, and both set allow a retry. A null server or fallback throws
        // NullPointerException here.
        if(server.equals(""))
        {
            this.requestFile("", srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        }
        else if(fallbackServer.equals(""))
        {
            this.requestFile(server, srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        }
        else
        {
            this.requestFileWithFallback(server, fallbackServer, srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        }
    }

    public void requestFile(String server, String srcFile, String destFile, TftpListener listener, boolean skipIfExists, boolean verifySignature, String keyFile, int readParam)
    {
        // -1 marks a cancelled request, in which case the listener hears nothing.
        int result = this.doTransfer(server, srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        if(result != -1)
        {
            listener.transferComplete(srcFile, destFile, result);
        }
    }

    public void requestFileWithFallback(String server, String fallbackServer, String srcFile, String destFile, TftpListener listener, boolean skipIfExists, boolean verifySignature, String keyFile, int readParam)
    {
        int result = this.doTransfer(server, srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        // Only result 7, which doTransfer returns itself when no IP stack is valid, triggers a
        // second attempt on the fallback server; every other result is reported as it is.
        if(result == 7)
        {
            result = this.doTransfer(fallbackServer, srcFile, destFile, listener, skipIfExists, verifySignature, keyFile, readParam);
        }

        // A cancellation seen during either attempt yields -1 and no callback.
        if(result != -1)
        {
            listener.transferComplete(srcFile, destFile, result);
        }

    }

    private boolean isRequestCancelled(String srcFile, TftpListener listener)
    {
        // Each request waiting in the service's queue acts as a cancellation marker for the same
        // source file and listener.
        ObjectQueue cancelled = this.service.queue.iterator();

        while(cancelled.hasNext())
        {
            TftpRequestMessage request = (TftpRequestMessage)cancelled.next();
            String cancelledSrcFile = (String)request.getParam1();
            TftpListener cancelledListener = (TftpListener)request.getParam5();
            if(TftpLog.isLoggable(LogLevel.TRACE))
            {
                TftpLog.apiLogger.debug(this.getClass().getName(), "?", "***TftpService::isCancelledRequest--(srcFile:" + cancelledSrcFile + ",srcFilename:" + srcFile + ",theResponseListener:" + cancelledListener + ",listener:" + listener + ")\n");
            }

            // A matching marker is consumed by removing it; contains is read first only to report
            // it in the trace line.
            if(cancelledSrcFile.equals(srcFile) && cancelledListener.equals(listener))
            {
                boolean removed = this.service.queue.contains(request);
                this.service.queue.remove(request);
                if(TftpLog.isLoggable(LogLevel.TRACE))
                {
                    TftpLog.apiLogger.debug(this.getClass().getName(), "?", "Not sending response: CANCELLED. Removed from cancelled queue = " + removed);
                }

                return true;
            }
        }

        return false;
    }

    private int doTransfer(String server, String srcFile, String destFile, TftpListener listener, boolean skipIfExists, boolean verifySignature, String keyFile, int readParam)
    {
        // Checked before any file work, so a request cancelled while waiting never touches the
        // network.
        if(this.isRequestCancelled(srcFile, listener))
        {
            if(TftpLog.isLoggable(LogLevel.TRACE))
            {
                TftpLog.apiLogger.debug(this.getClass().getName(), "?", "TFTP REQUEST IS FOR A CANCELLED MESSAGE: " + srcFile);
            }

            TempFileNamer.delete(destFile);
            return -1;
        }
        else if(!this.service.ipStacksState.isAnyStackValid())
        {
            // Returned without touching the destination file; requestFileWithFallback retries on
            // this value.
            return 7;
        }
        else
        {
            if(skipIfExists)
            {
                // Opening the resolved destination tests for its existence: if it opens, the
                // stream is closed and 0 is reported without a transfer, and a missing file throws
                // IOException so the transfer proceeds.
                try
                {
                    (new FileInputStream(PathResolver.resolve(destFile))).close();
                    if(TftpLog.isLoggable(LogLevel.TRACE))
                    {
                        TftpLog.apiLogger.debug(this.getClass().getName(), "?", destFile + " already in filesystem");
                    }

                    return 0;
                }
                catch(IOException e)
                {
                    // File not present yet, so transfer it.
                }
            }
            else
            {
                // Without skipIfExists any existing destination is deleted first, so the read
                // starts with no file there.
                File existing = new File(PathResolver.resolve(destFile));
                existing.delete();
            }

            if(TftpLog.isLoggable(LogLevel.TRACE))
            {
                TftpLog.apiLogger.debug(this.getClass().getName(), "?", srcFile + " tftping ");
            }

            int initialResult = 0;
            int result;
            if(verifySignature)
            {
                // readParam is used only on the unverified path. The verified read takes the key
                // file instead: the flash name the verified image is installed as.
                result = NativeTftpClient.readAndCommonKeyVfy(server, srcFile, PathResolver.resolve(destFile), FlashPaths.resolve(keyFile), 550001);
            }
            else
            {
                result = NativeTftpClient.read(server, srcFile, PathResolver.resolve(destFile), readParam, 550001);
            }

            // Checked again because a cancellation may have been queued while the native read ran;
            // the downloaded file is then discarded.
            if(this.isRequestCancelled(srcFile, listener))
            {
                if(TftpLog.isLoggable(LogLevel.TRACE))
                {
                    TftpLog.apiLogger.debug(this.getClass().getName(), "?", "TFTP REQUEST IS FOR A CANCELLED MESSAGE: " + srcFile);
                }

                TempFileNamer.delete(destFile);
                return -1;
            }
            else
            {
                // Any non-zero result deletes whatever was written, so a failed transfer leaves no
                // destination file behind.
                if(result != 0)
                {
                    File partial = new File(PathResolver.resolve(destFile));
                    partial.delete();
                }

                if(result == 5)
                {
                    // Result 5 is still returned to the caller after this error is logged.
                    TftpLog.apiLogger.error(this.getClass().getName(), "makeTftpRequest", "!!!DISKFULL error should never come to JVM. Check JNI!!!");
                }

                return result;
            }
        }
    }

    protected void enqueue(TftpRequestMessage request)
    {
        this.queue.sinkMessage(request);
    }
}

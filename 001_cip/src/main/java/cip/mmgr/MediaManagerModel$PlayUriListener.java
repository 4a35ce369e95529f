/*
 * Plays ringer files named by push URIs, one request at a time. Each URI with a name after its
 * first ':' is queued in playReqList, and processNextRequest works only on the head. In remote
 * mode the file is first fetched by TFTP into the local directory, with tftpListener getting the
 * result. In local-only mode the name is opened directly as a path. A ring starts only while
 * ringerReservation is active; otherwise the reservation is asked for. The constructor hands this
 * object to the three nested listeners, so the flags below are shared with them.
 */
package cip.mmgr;

import cip.io.FilePaths;
import cip.logger.LogLevel;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;
import cip.push.PushRequest;
import cip.push.UriListener;
import cip.system.Reservation;
import cip.system.ConnectionListener;
import cip.system.SystemManager;
import cip.tftp.TftpClient;
import cip.tftp.TftpListener;

import java.io.FileInputStream;
import java.io.IOException;

class MediaManagerModel$PlayUriListener implements UriListener
{
    /**
     * Dispatcher wraps theRingerCompleteListener, and proxy is the queue endpoint built from it;
     * each MediaRingerRequest gets proxy, so ring events come back through this dispatcher.
     */
    private IMediaRingerRequestListener$Dispatcher dispatcher;
    private IMediaRingerRequestListener$Proxy proxy;
    private ConnectionListener ringerListener;
    private final IMediaRingerRequestListener theRingerCompleteListener;
    private final TftpListener tftpListener;
    /**
     * FIFO of pending PlayRequests. Every read or change below synchronizes on the list itself,
     * and only the head is ever being worked on.
     */
    final ObjectCollection playReqList;
    boolean ringerPending;
    /**
     * Priority 30 reservation on the module named "mediamanager.ringer.resource", with
     * ringerListener as its callback.
     */
    final Reservation ringerReservation;
    /**
     * Set when the head request's fetch or open begins, and cleared by cleanup or by a failed
     * open; while set, processNextRequest starts nothing new.
     */
    boolean tftpRequested;
    /** true while the ring of the head request plays. */
    boolean playing;
    /** The reservation was taken away while playing; it is cancelled once the ring ends. */
    boolean cancelPending;
    private final TftpClient tftpInterface;
    /**
     * Path of the opened file that is waiting to ring; playRing consumes it.
     */
    private String filename;
    private FileInputStream fileStream;
    /**
     * When true, URIs name local files, no TFTP is used, and no results are sent to the push
     * responder.
     */
    private boolean localOnly;
    final MediaManagerModel model;

    /**
     * The listeners are built before the reservation and the endpoint because both calls take them
     * as arguments.
     */
    MediaManagerModel$PlayUriListener(final MediaManagerModel model) {
        this.model = model;
        this.theRingerCompleteListener = new MediaManagerModel$PlayUriListener$RingerListener(this);
        this.ringerListener = new MediaManagerModel$PlayUriListener$ReservationListener(this);
        this.tftpListener = new MediaManagerModel$PlayUriListener$FileTransferListener(this);
        this.playReqList = new PropertyList();
        this.tftpInterface = (TftpClient)SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);
        this.ringerReservation = SystemManager.getModuleByName("mediamanager.ringer.resource").reserve(this.ringerListener, 30);
        this.dispatcher = new IMediaRingerRequestListener$Dispatcher(this.theRingerCompleteListener);
        this.proxy = (IMediaRingerRequestListener$Proxy)model.context.getQueueManager().createEndpoint(this.dispatcher, IMediaRingerRequestListener.FAMILY);
    }
    
    /**
     * Priority URIs are ignored; only handleUri does work.
     */
    @Override
    public void handleUriWithPriority(final String s, final int n, final PushRequest pushRequest) {
    }
    
    public void setLocalOnly(final boolean localOnly) {
        this.localOnly = localOnly;
    }
    
    /**
     * Gives back both resources taken in the constructor: the reservation and the queue endpoint.
     */
    final void releaseRinger() {
        this.ringerReservation.release();
        this.model.context.getQueueManager().releaseEndpoint(this.proxy);
    }
    
    /**
     * A close failure is only traced at ERROR level, and the field keeps its reference.
     */
    final void closeFile() {
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
            }
            catch (IOException ex) {
                if (TraceDefaults.checkLevel(LogLevel.ERROR)) {
                    TraceDefaults.traceInterface.logException(ex);
                }
            }
        }
    }
    
    /**
     * Returns true only when a ring request was started for a pending file.
     */
    final boolean playRing() {
        if (this.filename != null) {
            final MediaRingerRequest mediaRingerRequest = new MediaRingerRequest(this.proxy, 2, 2, 2, this.filename, 0);
            // Cleared before start, so a later call returns false until playLocalFile sets a new
            // file.
            this.filename = null;
            mediaRingerRequest.start();
            return true;
        }
        if (TraceDefaults.checkLevel(LogLevel.INFO)) {
            TraceDefaults.traceInterface.trace(this.toString(), "playRing", "fullPlayRingerFilename null");
        }
        return false;
    }
    
    /**
     * For s = "cmd:tone.raw" the name "tone.raw" is queued with s as its request id; "cmd:" and a
     * string without ':' are both rejected.
     */
    @Override
    public void handleUri(final String s, final PushRequest pushRequest) {
        // The ringer name follows the first ':'
        final int index = s.indexOf(58);
        if (index != -1) {
            final String substring = s.substring(index + 1, s.length());
            if (!substring.equals("")) {
                // The request is queued first; processNextRequest then starts it only if nothing
                // else is in flight.
                this.enqueueRequest(s, pushRequest, substring);
                this.processNextRequest();
            }
            else {
                this.closeFile();
                if (!this.localOnly) {
                    // Code 1 goes back only in remote mode; local mode just traces at DEBUG.
                    pushRequest.addItemResult(s, "Bad Ringer name", 1);
                }
            }
        }
        else {
            this.closeFile();
            if (!this.localOnly) {
                pushRequest.addItemResult(s, "Bad Ringer name", 1);
            }
            else if (TraceDefaults.checkLevel(LogLevel.DEBUG)) {
                TraceDefaults.traceInterface.trace(this.getClass().getName(), "?", "Invalid PlayInternal URI " + s);
            }
        }
    }
    
    private void enqueueRequest(final String requestId, final PushRequest responder, final String s) {
        synchronized (this.playReqList) {
            final MediaManagerModel$PlayUriListener$PlayRequest mediaManagerModel$PlayUriListener$PlayRequest = new MediaManagerModel$PlayUriListener$PlayRequest(this);
            mediaManagerModel$PlayUriListener$PlayRequest.requestId = requestId;
            mediaManagerModel$PlayUriListener$PlayRequest.responder = responder;
            mediaManagerModel$PlayUriListener$PlayRequest.uri = s;
            this.playReqList.add(mediaManagerModel$PlayUriListener$PlayRequest);
        }
    }
    
    /**
     * Does nothing without a reservation. The head is peeked, not removed; removeRequest drops it
     * once it is finished. An empty queue withdraws the wish for the ringer.
     */
    final void processNextRequest() {
        if (this.ringerReservation == null) {
            return;
        }
        synchronized (this.playReqList) {
            final MediaManagerModel$PlayUriListener$PlayRequest mediaManagerModel$PlayUriListener$PlayRequest = (MediaManagerModel$PlayUriListener$PlayRequest)this.playReqList.peek();
            if (mediaManagerModel$PlayUriListener$PlayRequest != null) {
                if (!this.tftpRequested) {
                    this.tftpRequested = true;
                    if (!this.localOnly) {
                        // Drop the intermediate directories of the remote path for the local copy
                        String s = mediaManagerModel$PlayUriListener$PlayRequest.uri;
                        if (mediaManagerModel$PlayUriListener$PlayRequest.uri.indexOf(FilePaths.getSeparator()) != -1) {
                            s = mediaManagerModel$PlayUriListener$PlayRequest.uri.substring(0, mediaManagerModel$PlayUriListener$PlayRequest.uri.indexOf(FilePaths.getSeparator()));
                            // Only the first character of the separator is searched. For
                            // "dir/sub/tone.raw" with "/", s becomes "dir" + "tone.raw" =
                            // "dirtone.raw".
                            final int lastIndex = mediaManagerModel$PlayUriListener$PlayRequest.uri.lastIndexOf(FilePaths.getSeparator().charAt(0));
                            final String string = mediaManagerModel$PlayUriListener$PlayRequest.uri.substring(lastIndex + 1);
                            s += string;
                        }
                        // The local target is FilePaths.localDirectory + s; completion arrives
                        // through tftpListener.
                        this.tftpInterface.getFile(mediaManagerModel$PlayUriListener$PlayRequest.uri, FilePaths.localDirectory + s, this.tftpListener);
                    }
                    else {
                        this.playLocalFile(mediaManagerModel$PlayUriListener$PlayRequest.uri);
                    }
                }
            }
            else {
                this.ringerReservation.setWanted(false);
            }
        }
    }
    
    /**
     * Runs inside processNextRequest's lock in local mode. Java monitors are reentrant, so
     * removeRequest and the recursive call below do not block.
     */
    private void playLocalFile(final String filename) {
        // Read before the try, so that a failed open can still answer the head request.
        final MediaManagerModel$PlayUriListener$PlayRequest mediaManagerModel$PlayUriListener$PlayRequest = (MediaManagerModel$PlayUriListener$PlayRequest)this.playReqList.peek();
        try {
            this.closeFile();
            this.fileStream = new FileInputStream(filename);
            this.filename = filename;
            // If the ringer is not yet held, only the wish is set, and the ring waits for
            // startPlay.
            if (this.ringerReservation.isActive()) {
                this.startPlay();
            }
            else {
                this.ringerReservation.setWanted(true);
            }
        }
        catch (IOException ex) {
            // A failed open answers "TFTP Error" with code 3, drops the head, clears the flag and
            // moves straight on to the next request.
            this.closeFile();
            if (mediaManagerModel$PlayUriListener$PlayRequest != null && !this.localOnly) {
                mediaManagerModel$PlayUriListener$PlayRequest.responder.addItemResult(mediaManagerModel$PlayUriListener$PlayRequest.requestId, "TFTP Error", 3);
            }
            this.removeRequest();
            this.tftpRequested = false;
            this.processNextRequest();
        }
    }
    
    /**
     * Drops every queued request, the head included, without sending any results.
     */
    final void clearRequests() {
        synchronized (this.playReqList) {
            this.playReqList.clear();
        }
    }

    /**
     * Static bridge to the private playLocalFile.
     */
    static void access$1200(final MediaManagerModel$PlayUriListener listener, final String filename) {
        listener.playLocalFile(filename);
    }

    /** Starts the ring once the ringer reservation is granted. */
    final void startPlay() {
        // playing stays false when no file was pending.
        this.playing = this.playRing();
    }

    /** The head request is done with its file. */
    final void cleanup() {
        // Lets processNextRequest start the following request; the head itself is removed only by
        // removeRequest.
        this.closeFile();
        this.tftpRequested = false;
    }

    final void removeRequest() {
        synchronized (this.playReqList) {
            this.playReqList.removeFirst();
        }
    }
}

/*
 * Describes one ringer request (mode, priority, repeat count, ringtone, timeout) and starts or
 * stops it while tracking idle and ringing flags. start and stop go through the IMediaManager
 * looked up at construction, while startInstance and stopInstance go straight to the model of the
 * MediaManager singleton. A start with mode 1 becomes a stop. onStopped marks the request idle and
 * tells the listener held in the RingerSource, if there is one, that the request completed.
 */
package cip.mmgr;

import cip.logger.LogLevel;
import cip.system.SystemManager;
import cip.system.WaitFailedException;

public final class MediaRingerRequest
{
    public int mode;
    public int priority;
    public int repeatCount;
    public String ringtoneUri;
    public int timeout;
    public boolean restartable;
    public boolean ringing;
    /**
     * True until a start and true again after a stop or onStopped. While it is true, stop and
     * stopInstance do nothing and return -1, so repeated stops reach the manager only once.
     */
    private boolean idle;
    /**
     * Stays null when the constructor without a listener is used, and onStopped checks for that
     * before notifying.
     */
    private MediaRingerRequest$RingerSource source;
    private final IMediaManager mediaManager;

    public MediaRingerRequest( final IMediaRingerRequestListener aListener,
            final int aMode, final int aPriority, final int aRepeatCount,
            final String aRingtone, final int aTimeout )
    {
        this.idle = true;
        this.restartable = true;
        this.ringing = false;
        this.source = new MediaRingerRequest$RingerSource();
        this.source.setListener( aListener );
        this.mode = aMode;
        this.priority = aPriority;
        this.repeatCount = aRepeatCount;
        this.ringtoneUri = aRingtone;
        this.timeout = aTimeout;
        // If getInterface yields null, start and stop do nothing and return -1.
        this.mediaManager = (IMediaManager) SystemManager
                .getModuleForClass( IMediaManager.class )
                .getInterface( IMediaManager.class );
    }

    public MediaRingerRequest( final IMediaRingerRequestListener$Proxy aListener,
            final int aMode, final int aPriority, final int aRepeatCount,
            final String aRingtone, final int aTimeout )
    {
        this.idle = true;
        this.restartable = true;
        this.ringing = false;
        this.source = new MediaRingerRequest$RingerSource();
        // addListener casts the proxy to IMediaRingerRequestListener, so it ends up in the same
        // field that setListener fills.
        this.source.addListener( aListener,
                IMediaRingerRequestListener.class );
        this.mode = aMode;
        this.priority = aPriority;
        this.repeatCount = aRepeatCount;
        this.ringtoneUri = aRingtone;
        this.timeout = aTimeout;
        this.mediaManager = (IMediaManager) SystemManager
                .getModuleForClass( IMediaManager.class )
                .getInterface( IMediaManager.class );
    }

    public MediaRingerRequest( final int aMode, final int aPriority, final int aRepeatCount,
            final String aRingtone, final int aTimeout )
    {
        this.idle = true;
        this.restartable = true;
        this.ringing = false;
        this.mode = aMode;
        this.priority = aPriority;
        this.repeatCount = aRepeatCount;
        this.ringtoneUri = aRingtone;
        this.timeout = aTimeout;
        this.mediaManager = (IMediaManager) SystemManager
                .getModuleForClass( IMediaManager.class )
                .getInterface( IMediaManager.class );
    }

    public int start()
    {
        if ( this.mediaManager != null )
        {
            try
            {
                // The flags are set before the mode check, so that for mode 1 stop sees a request
                // that is not idle and actually calls stopRinger. They also stay set if
                // startRinger throws.
                this.idle = false;
                this.ringing = true;
                // mode 1 requests are turned into a stop
                if ( this.mode == 1 )
                {
                    return stop();
                }
                return this.mediaManager.startRinger( this );
            }
            catch ( final MediaManagerException ex )
            {
                // A manager failure comes back as its error code instead of an exception, while a
                // WaitFailedException is only logged and falls through to -1.
                return ( ex.getErrorCode() );
            }
            catch ( final WaitFailedException ex2 )
            {
                if ( TraceDefaults.checkLevel( LogLevel.ERROR ) )
                {
                    TraceDefaults.traceInterface.error(
                            this.getClass().getName(), "?", ex2.toString() );
                }
            }
        }
        return -1;
    }

    public int stop()
    {
        if ( this.mediaManager != null && !this.idle )
        {
            try
            {
                // The flags are cleared before the call, so the request counts as idle even if
                // stopRinger fails.
                this.idle = true;
                this.ringing = false;
                return this.mediaManager.stopRinger( this );
            }
            catch ( final MediaManagerException ex )
            {
                return ( ex.getErrorCode() );
            }
            catch ( final WaitFailedException ex2 )
            {
                if ( TraceDefaults.checkLevel( LogLevel.ERROR ) )
                {
                    TraceDefaults.traceInterface.error(
                            this.getClass().getName(), "?", ex2.toString() );
                }
            }
        }
        return -1;
    }

    /**
     * Works like stop but uses the MediaManager singleton's model directly and has no
     * WaitFailedException handler. Returns -1 when there is no instance or the request is already
     * idle.
     */
    protected int stopInstance()
    {
        int rc = -1;
        final MediaManager mgr = MediaManager.getInstance();
        if ( mgr != null && !this.idle )
        {
            try
            {
                this.idle = true;
                this.ringing = false;
                rc = mgr.getModel().stopRinger( this );
            }
            catch ( final MediaManagerException ex )
            {
                rc = ( ex.getErrorCode() );
            }
        }
        return rc;
    }

    protected int startInstance()
    {
        final MediaManager mgr = MediaManager.getInstance();
        if ( mgr != null )
        {
            try
            {
                this.idle = false;
                this.ringing = true;
                // Mirrors start: mode 1 becomes a stopInstance, which finds idle set to false just
                // above and so goes on to stop.
                if ( this.mode == 1 )
                {
                    return stopInstance();
                }
                return mgr.getModel().startRinger( this );
            }
            catch ( final MediaManagerException ex )
            {
                return ( ex.getErrorCode() );
            }
        }
        return -1;
    }

    public boolean getIdle()
    {
        return this.idle;
    }

    public void onReset()
    {
    }

    /**
     * Modes 2, 3, 4 and 6 count as continuous, and every other mode, 1 included, does not.
     */
    public boolean isContinuous()
    {
        switch ( this.mode )
        {
        case 2:
        case 3:
        case 4:
        case 6:
            return true;
        default:
            return false;
        }
    }

    /**
     * Clears the flags and notifies the listener only when both a source and a listener were set.
     */
    void onStopped()
    {
        this.idle = true;
        this.ringing = false;
        if ( this.source != null && this.source.listener != null )
            this.source.listener.requestCompleted( this );
    }
}

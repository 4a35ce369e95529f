/*
 * Session operations carried over a message family. SessionSender encodes each call as a message,
 * and SessionSink decodes it into a call on a real implementation. Most operations name the
 * session's line through a LineIdentity first argument. addHandler, removeHandler, addAllMembers,
 * sendNumber, sendRange, sendRecord and setMode do not. SESSION_FAMILY is the family object both
 * sides compare against.
 */
package cip.callagent;

import cip.app.AppDescriptor;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Session listener.
 */
public interface SessionListener extends SystemListener
{
    public final static MessageFamily SESSION_FAMILY = new SessionFamily();
    public void addHandler( SessionHandler handler );
    public void removeHandler( SessionHandler handler );
    /**
     * openSession and configureSession each travel as a single message, with four and nine
     * parameters, so the argument order here fixes the order SessionSink reads them in.
     */
    public void openSession( LineIdentity hook, SessionContext context, PrivacyMode pin,
                SessionOptions options );
    public void configureSession( LineIdentity hook, SessionConfig config, Setting busyFilter,
            Setting hostFilter, Setting idler, Setting groupFilter, Setting queue, 
            Limits limits, Owner doorman );
    public void addPair( LineIdentity hook, String deviceID, String userID );
    public void removePair( LineIdentity hook, String deviceID, String userID );
    public void addName( LineIdentity hook, String deviceID );
    public void addMembers( LineIdentity hook, AppDescriptor[] members );
    public void addAllMembers( AppDescriptor[] members );
    public void reset( LineIdentity hook );
    public void setSeparator( LineIdentity hook, char separator );
    public void removeName( LineIdentity host, String deviceID );
    public void sendNumber( String digits, int terminator );
    public void sendRange( String entered, int startIndex, int endIndex );
    public void sendRecord( String keyCodes, int startId, int endId, int mode );
    public void setMode( int mode );
    public void setActive( LineIdentity host, boolean enabled );
    public void setOwner( LineIdentity host, Owner doorman );
    public void setSessionPriority( LineIdentity host, int newPriority );
    public void removeIndex( LineIdentity host, int index );
}

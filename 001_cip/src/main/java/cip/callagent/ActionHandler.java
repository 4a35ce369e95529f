/*
 * Abstract, package-private set of session operations with no code of its own. Its methods mirror
 * SessionListener's without the LineIdentity argument: configure takes the same settings as
 * configureSession, and createContext produces the SessionContext type that openSession accepts.
 */
package cip.callagent;

import cip.app.AppDescriptor;

/**
 * Abstract ActionHandler.
 */
abstract class ActionHandler
{
    ActionHandler() {}
    
    abstract void configure( SessionConfig sc, Setting transport, Setting lastJob,
                Setting    counter, Setting network, Setting locality, Limits limits,
                Owner doorman );
    abstract void setPriority( int priority );
    abstract void setOwner( Owner doorman );
    abstract void addPair( String deviceID, String userID );
    abstract void removePair( String deviceID, String userID );
    abstract void addName( String deviceID );
    abstract void addMembers( AppDescriptor[] members );
    abstract void reset();
    abstract void setSeparator( char c );
    abstract void removeName( String deviceID );
    abstract void setActive( boolean enabled );
    abstract SessionContext createContext();
    abstract void removeIndex( int index );
}

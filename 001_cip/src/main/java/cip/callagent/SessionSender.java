/*
 * Proxy for SessionListener. Each method builds a SESSION_FAMILY ParameterizedMessage with the id
 * SessionSink expects and the arguments in interface order, then passes it to the sink from the
 * constructor. Every parameter is carried as an object, so ints become Integer, booleans Boolean
 * and chars one-character Strings. Ids are not in declaration order: a new operation needs an
 * unused id, 21 onward, and a matching case in SessionSink.
 */
package cip.callagent;

import cip.app.AppDescriptor;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

/**
 * Session proxy.
 */
public final class SessionSender extends SinkEndpoint
                            implements SessionListener
{
    public SessionSender( MessageSink sink )
    {
        super( sink );
    }
    
    @Override
    public void addHandler( SessionHandler handler )
    {
        // addHandler and removeHandler use ids 12 and 13 and carry only the handler.
        getSink().sinkMessage(
                new ParameterizedMessage( SESSION_FAMILY, this, (short)12, handler ));
    }
    
    @Override
    public void removeHandler( SessionHandler handler )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this,(short)13, handler ));
    }
    
    @Override
    public void openSession( LineIdentity hook, SessionContext context,
                PrivacyMode pin, SessionOptions options )
    {
        // Example: openSession(h, c, p, o) becomes id 1 with parameters h, c, p, o, and
        // SessionSink calls openSession(h, c, p, o) on its target.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)1,
                hook, context, pin, options ));
    }
    
    @Override
    public void configureSession( LineIdentity hook,
            SessionConfig  config,
            Setting busyFilter,
            Setting        hostFilter,
            Setting        idler,
            Setting        groupFilter,
            Setting        queue,
            Limits limits,
            Owner doorman )
    {
        // All nine arguments go into one message, and the five Setting values keep their declared
        // order, which SessionSink relies on because they share a type.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)2,
                hook, config, busyFilter, hostFilter, idler, groupFilter,
                queue, limits, doorman));
    }
    
    @Override
    public void setSessionPriority( LineIdentity hook, int newPriority )
    {
        // Sent under id 18, although it sits between configureSession and addPair here.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)18,
                hook, new Integer( newPriority )));
    }
    
    @Override
    public void addPair( LineIdentity hook, String deviceID, String userID )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)3,
                hook, deviceID, userID));
    }
    
    @Override
    public void removePair( LineIdentity hook, String deviceID, String userID )
    {
        // Pair removal uses id 17, not 4, because id 4 is addName.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)17,
                hook, deviceID, userID));
    }
    
    @Override
    public void addName( LineIdentity hook, String deviceID )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)4,
                hook, deviceID));
    }
    
    @Override
    public void addMembers( LineIdentity hook, AppDescriptor[] members )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)5,
                hook, members));
    }
    
    @Override
    public void addAllMembers( AppDescriptor[] members )
    {
        // No line is sent; id 14 carries the whole array.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, 
                (short)14, members));
    }
    
    @Override
    public void reset( LineIdentity hook )
    {
        getSink().sinkMessage(new ParameterizedMessage(SESSION_FAMILY, this, (short)6, 
                hook));
    }
    
    @Override
    public void setSeparator( LineIdentity hook, char separator )
    {
        // The char is sent as a String of length one, and SessionSink restores it with charAt(0).
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)16,
                hook, String.valueOf( separator )));
    }
    
    @Override
    public void removeName( LineIdentity hook, String deviceID )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)20,
                hook, deviceID));
    }
    
    @Override
    public void sendNumber( String digits, int mode )
    {
        // The parameter named mode here is the interface's terminator; SessionSink cares only
        // about its position.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)7,
                digits, new Integer( mode )));
    }
    
    @Override
    public void sendRange( String digit, int startId, int endId )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)8,
                digit, new Integer( startId ), new Integer( endId ) ));
    }
    
    @Override
    public void sendRecord( String digit, int count, int startId, int endId )
    {
        // Sent with id 15, not the number after sendRange's 8.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)15,
                digit, new Integer( count ), new Integer( startId ),
                    new Integer( endId )));
    }
    
    @Override
    public void setMode( int mode )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)9, 
			    new Integer( mode )));
    }
    
    @Override
    public void setActive( LineIdentity hook, boolean enabled )
    {
        // enabled is boxed as a Boolean and unboxed in SessionSink's case 10.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)10, 
                    hook, new Boolean( enabled ) ));
    }
    
    @Override
    public void setOwner( LineIdentity hook, Owner doorman )
    {
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this,(short)11,
                hook, doorman));
    }
    
    @Override
    public void removeIndex( LineIdentity hook, int index )
    {
        // Uses id 19; the index travels as an Integer after the line.
        getSink().sinkMessage(new ParameterizedMessage( SESSION_FAMILY, this, (short)19,
                hook, new Integer( index )));
    }
}

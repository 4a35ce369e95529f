/*
 * Declares the call-control operations that travel as messages of the family with ID 264:
 * CallControlProxy encodes each call as a numbered message, and CallControlSink decodes it back
 * onto an implementation.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallControl extends SystemListener
{
    /**
     * Shared by the proxy and the sink; the sink accepts a message only when its family ID equals
     * this family's ID.
     */
    static final MessageFamily FAMILY = new CallControlFamily();
                
    
    void bindResultHandler( CallResultProxy source);
    void unbindResultHandler( CallResultProxy source);
    void disconnect( java.lang.String call);
    void setMode( java.lang.String call, CallMode value);
    void setAddress( java.lang.String call, java.lang.String address);
    /**
     * Sent as message ID 7, although it is declared before setAddressMode, which uses ID 6.
     */
    void setLabel( int index, java.lang.String label);
    void setAddressMode( java.lang.String trigger, java.lang.String address, CallMode value);
    void setRange( java.lang.String trigger, java.lang.String address, int min1, int max1);
    void setRouting( java.lang.String trigger, java.lang.String address, int played, java.lang.String eventClass, cip.push.PushRequest request);
    void cancel( java.lang.String call);
    void clearMode( java.lang.String call, CallMode value);
    void clearAddress( java.lang.String call, java.lang.String address);
    void clearLabel( int index, java.lang.String label);
    void clearAddressMode( java.lang.String trigger, java.lang.String address, CallMode value);
}

/*
 * Event reports are sent as family 262, encoded by CallEventsProxy and decoded by CallEventsSink
 * under IDs 1 to 9.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallEvents extends SystemListener
{
    static final MessageFamily FAMILY = new CallEventsFamily();
                
    
    void reportWithDetail( ViewHandle source, cip.callagent.InputListener response);
    void reportEvent( ViewHandle source);
    void reportStatus( ViewHandle source);
    void reportError( ViewHandle source);
    void reportValues( IntegerArray values, boolean changed);
    void reportTimed( boolean source, int slot, long delay);
    void reset();
    void reportCount( int source, long count);
    /**
     * Carried as message ID 9.
     */
    void setValue( cip.app.AppEvent source);
    
}

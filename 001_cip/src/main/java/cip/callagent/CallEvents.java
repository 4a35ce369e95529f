/*
 * Event reports are sent as family 262, encoded by CallEventsProxy and decoded by CallEventsSink
 * under IDs 1 to 9.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallEvents extends cip.app.AppListener, SystemListener
{
    static final MessageFamily FAMILY = new CallEventsFamily();
                
    
    void reportWithDetail( View source, cip.callagent.InputListener response);
    void reportEvent( View source);
    void reportStatus( View source);
    void reportError( View source);
    void reportValues( IntegerArray values, boolean changed);
    void reportTimed( boolean source, int slot, long delay);
    void reset();
    void reportCount( int source, long count);
    /**
     * Redeclares AppListener's setValue; it is carried as message ID 9.
     */
    @Override
    void setValue( cip.app.AppEvent source);
    
}

/*
 * Status calls are sent as family 261; setValue from ContextSettings is also carried, as message
 * ID 3, by the proxy and the sink.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallStatusListener extends cip.app.ContextSettings, SystemListener
{
    static final MessageFamily FAMILY = new CallStatusFamily();
                
    
    default void bindCallEvents( CallEventsProxy source) {}
    default void unbindCallEvents( CallEventsProxy source) {}
    @Override
    void setValue( cip.app.AppEvent source, int value);

    /**
     * Progress of a dial made through a Dialer: status says what happened, line is the line it
     * was placed on, type how the call was placed and target the dialed string. Carried as
     * message ID 4.
     */
    default void onCallStatus( CallStatusCode status, LineInfo line, CallType type, String target) {}
    
}

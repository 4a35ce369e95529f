/*
 * Declares the single result callback, which is sent as ID 1 of the family with ID 265.
 */
package cip.callagent;

import cip.system.MessageFamily;
import cip.system.SystemListener;

public interface CallResultHandler extends SystemListener
{
    static final MessageFamily FAMILY = new CallResultFamily();
                
    
    void handleResult( CtiResult code, CallCause cause, CallDetail detail, java.lang.String location);
}

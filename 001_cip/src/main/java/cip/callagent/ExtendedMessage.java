/*
 * A ParameterizedMessage with five extra values beyond its six params; TerminalControlSink reads
 * these package-private fields directly for ID 5.
 */
package cip.callagent;

import cip.system.MessageFamily;

public final class ExtendedMessage extends cip.system.ParameterizedMessage
{
    final Object flag1;
    final Object flag2;
    final Object flag3;
    final Object flag4;
    final Object level;
    
    
    public ExtendedMessage( MessageFamily family, Object source, short ID, Object param1, Object param2, Object param3, 
            Object param4, Object param5, Object param6, Object flag1, Object flag2, Object flag3, Object flag4,
            Object level)
        {
        // The base receives the family, source, ID and first six params; the five extras are kept
        // only in these fields.
        super( family, source, ID, param1, param2, param3, param4, param5, param6);
        
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.level = level;
        }
}

/*
 * Fixed set of four call modes, each wrapping one CallAgentState; the private constructor makes
 * these constants the only instances, so identity comparison works.
 */
package cip.callagent;

public final class CallMode
{
    public static final CallMode PRIMARY = new CallMode( CallAgentState.PRIMARY);
    public static final CallMode SECONDARY = new CallMode( CallAgentState.SECONDARY);
    public static final CallMode TERTIARY = new CallMode( CallAgentState.TERTIARY);
    public static final CallMode QUATERNARY = new CallMode( CallAgentState.QUATERNARY);
    
    final CallAgentState value;
    
    private CallMode( CallAgentState value)
        { this.value = value;}
}

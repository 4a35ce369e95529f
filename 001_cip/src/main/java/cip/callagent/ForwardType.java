/*
 * Closed set of three forwarding kinds built on StringValue2, each holding its CF_ text; a
 * ForwardType is sent as param2 of TerminalControl message ID 9.
 */
package cip.callagent;

public final class ForwardType extends cip.pool.StringValue2
{
    public final static ForwardType ALL = new ForwardType( "CF_ALL");
    public final static ForwardType BUSY = new ForwardType( "CF_BUSY");
    public final static ForwardType NO_ANS = new ForwardType( "CF_NO_ANS");
    
    
    private ForwardType( String value)
        { super( value);}
}

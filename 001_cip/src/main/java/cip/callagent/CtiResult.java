/*
 * Fixed set of result constants built on StringValue2; the private constructor keeps the set
 * closed, and toString prefixes the getValue text with "CTI_RESULT - ".
 */
package cip.callagent;

public final class CtiResult extends cip.pool.StringValue2
{
    public final static CtiResult OK = new CtiResult( "OK");
    public final static CtiResult BUSY = new CtiResult( "BUSY");
    public final static CtiResult BUSY_ALT = new CtiResult( "BUSY");
    public final static CtiResult BUSY_OTHER = new CtiResult( "BUSY");
    
    
    private CtiResult( String value)
        { super( value);}
    
    @Override
    public String toString()
        { return ( "CTI_RESULT - " + getValue());}
}

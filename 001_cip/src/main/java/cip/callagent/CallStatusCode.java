/*
 * A fixed set of string-valued codes. The class is final and its constructor private, so no other
 * instances can be made.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Progress reports of a dial request made through a Dialer.
 */
public final class CallStatusCode extends StringValue2
{
    /**
     * Each constant's value is its field name as text; for example, DIAL holds "DIAL".
     */
    public static final CallStatusCode DIAL = new CallStatusCode("DIAL");
    public static final CallStatusCode INFO = new CallStatusCode("INFO");
    public static final CallStatusCode ERROR = new CallStatusCode("ERROR");
    public static final CallStatusCode CLOSE = new CallStatusCode("CLOSE");

    private CallStatusCode(String value)
    {
        super(value);
    }
}

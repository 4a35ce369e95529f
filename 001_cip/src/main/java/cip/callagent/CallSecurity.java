/*
 * Fixed set of four security levels for a call's signalling and media, each made once from its
 * name with a private constructor.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Security level of a call's signalling and media.
 */
public final class CallSecurity extends StringValue2
{
    /**
     * CallData starts both its source and destination security at NONE.
     */
    public static final CallSecurity NONE = new CallSecurity("NONE");
    public static final CallSecurity NOT_AUTHENTICATED = new CallSecurity("NOT_AUTHENTICATED");
    public static final CallSecurity AUTHENTICATED = new CallSecurity("AUTHENTICATED");
    public static final CallSecurity ENCRYPTED = new CallSecurity("ENCRYPTED");

    private CallSecurity(String value)
    {
        super(value);
    }
}

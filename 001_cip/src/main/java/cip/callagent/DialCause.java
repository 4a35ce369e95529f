/*
 * Three fixed string-valued causes. The final class and private constructor make these the only
 * instances.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Why a dial ended.
 */
public final class DialCause extends StringValue2
{
    public static final DialCause NORMAL = new DialCause("NORMAL");
    public static final DialCause CANCELLED = new DialCause("CANCELLED");
    public static final DialCause FAILED = new DialCause("FAILED");

    private DialCause(String value)
    {
        super(value);
    }
}

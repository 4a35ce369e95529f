/*
 * Four fixed reset request constants, each a StringValue2 whose text is its own name; the private
 * constructor allows no others.
 */
package cip.callagent;

import cip.pool.StringValue2;

/**
 * Reset requests the call control makes of the phone.
 */
public final class ResetType extends StringValue2
{
    public static final ResetType RESET = new ResetType("RESET");
    public static final ResetType RESTART = new ResetType("RESTART");
    public static final ResetType FACTORY_RESET = new ResetType("FACTORY_RESET");
    public static final ResetType FAILOVER = new ResetType("FAILOVER");

    private ResetType(String value)
    {
        super(value);
    }
}

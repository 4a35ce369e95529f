package cip.callagent;

import cip.pool.StringValue2;

/**
 * Category of a call that the call control reported; NONE when it reported none.
 */
public final class CallCategory extends StringValue2
{
    public static final CallCategory NONE = new CallCategory("NONE");
    public static final CallCategory NORMAL = new CallCategory("NORMAL");
    public static final CallCategory INTERCOM = new CallCategory("INTERCOM");
    public static final CallCategory CONFERENCE = new CallCategory("CONFERENCE");

    private CallCategory(String value)
    {
        super(value);
    }
}

package cip.callagent;

import cip.app.NamedState;

/**
 * Type of a call or line appearance: whose call it is and how the call screen shows it. The
 * lowercase primary/secondary are the object states of a shared line key; HTML and BREW are the
 * display states of an add-on module line.
 */
public final class CallAgentType extends NamedState
{
    public static final CallAgentType PRIMARY = new CallAgentType("PRIMARY", 0);
    public static final CallAgentType PRIMARY_REMOTE = new CallAgentType("PRIMARY_REMOTE", 1);
    public static final CallAgentType SECONDARY = new CallAgentType("SECONDARY", 2);
    public static final CallAgentType SECONDARY_ALT = new CallAgentType("SECONDARY_ALT", 3);
    public static final CallAgentType INTERCOM = new CallAgentType("INTERCOM", 4);
    public static final CallAgentType HTML = new CallAgentType("HTML", 5);
    public static final CallAgentType BREW = new CallAgentType("BREW", 6);

    public static final CallAgentType primary = PRIMARY;
    public static final CallAgentType secondary = SECONDARY;

    private final int value;

    private CallAgentType(String name, int value)
    {
        super(name);
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}

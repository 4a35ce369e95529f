package cip.callagent;

import cip.app.NamedState;

/**
 * Type of a call or line appearance: whose call it is and how the call screen shows it. The
 * lowercase primary/secondary are the object states of a shared line key; HTML and BREW are the
 * display states of an add-on module line.
 */
public final class CallAgentType extends NamedState
{
    public static final CallAgentType PRIMARY = new CallAgentType("PRIMARY");
    public static final CallAgentType PRIMARY_REMOTE = new CallAgentType("PRIMARY_REMOTE");
    public static final CallAgentType SECONDARY = new CallAgentType("SECONDARY");
    public static final CallAgentType SECONDARY_ALT = new CallAgentType("SECONDARY_ALT");
    public static final CallAgentType INTERCOM = new CallAgentType("INTERCOM");
    public static final CallAgentType HTML = new CallAgentType("HTML");
    public static final CallAgentType BREW = new CallAgentType("BREW");

    public static final CallAgentType primary = PRIMARY;
    public static final CallAgentType secondary = SECONDARY;

    private CallAgentType(String name)
    {
        super(name);
    }

    /** The id, unique among all named states, that display states are compared by. */
    public int getValue()
    {
        return getId();
    }
}

package cip.callagent;

import cip.app.NamedState;

/**
 * Directions of a call on a line key, with the codes the line views compare against.
 */
public final class CallDirectionConstants extends NamedState
{
    public static final CallDirectionConstants incoming = new CallDirectionConstants("incoming", 1);
    public static final CallDirectionConstants outgoing = new CallDirectionConstants("outgoing", 2);

    private final int code;

    private CallDirectionConstants(String name, int code)
    {
        super(name);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}

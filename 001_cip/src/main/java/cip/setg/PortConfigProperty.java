package cip.setg;

/**
 * The link state of a network port, as the network layer reports it: 0 no link, 1 link up,
 * 2 link up but the remote port configuration is invalid.
 */
public class PortConfigProperty extends cip.props.IntegerProperty
{
    public static final int LINK_DOWN = 0;
    public static final int LINK_UP = 1;
    public static final int RPC_INVALID = 2;

    public PortConfigProperty()
    {
        super(LINK_UP);
    }

    public boolean isLinkDown()
    {
        return getValue() == LINK_DOWN;
    }

    public boolean isRpcInvalidConfiguration()
    {
        return getValue() == RPC_INVALID;
    }
}

package cip.setg;

import java.util.StringTokenizer;

/**
 * The state of the phone's two IP stacks, as the network layer reports it: for IPv4 and IPv6 the
 * stack state, the last error code and the DHCP mode last requested. The value is the text
 * "v4state,v6state,v4error,v6error,v4mode,v6mode". A stack is usable (valid) in the states
 * VALID (address from DHCP) and STATIC (DHCP disabled).
 */
public class IpStacksStateProperty extends cip.props.StringProperty
{
    public static final int STOPPED = 0;
    public static final int STARTING = 1;
    public static final int VALID = 2;
    public static final int STATIC = 3;
    public static final int DHCP_TIMEOUT = 4;
    public static final int FAILED = 5;

    public IpStacksStateProperty()
    {
        this(VALID, STOPPED);
    }

    public IpStacksStateProperty(int ipv4State, int ipv6State)
    {
        super(ipv4State + "," + ipv6State + ",0,0,0,0");
    }

    /** @return field i of the value, 0 if the value does not hold it */
    private int field(int i)
    {
        StringTokenizer st = new StringTokenizer(getValue(), ",");
        for (int n = 0; st.hasMoreTokens(); n++)
        {
            String t = st.nextToken().trim();
            if (n == i)
            {
                try
                {
                    return Integer.parseInt(t);
                }
                catch (NumberFormatException e)
                {
                    return 0;
                }
            }
        }
        return 0;
    }

    private void setField(int i, int v)
    {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < 6; n++)
        {
            sb.append(n == 0 ? "" : ",").append(n == i ? v : field(n));
        }
        setValue(sb.toString());
    }

    public int getIpv4State()
    {
        return field(0);
    }

    public int getIpv6State()
    {
        return field(1);
    }

    public int getIpv4ErrorCode()
    {
        return field(2);
    }

    public int getIpv6ErrorCode()
    {
        return field(3);
    }

    /** Sets the state and the error code of one stack (0 IPv4, 1 IPv6). */
    public void setState(int stack, int state, int errorCode)
    {
        setField(stack, state);
        setField(stack + 2, errorCode);
    }

    public boolean isIpv4Valid()
    {
        return isValid(getIpv4State());
    }

    public boolean isIpv6Valid()
    {
        return isValid(getIpv6State());
    }

    public boolean isAnyStackValid()
    {
        return isIpv4Valid() || isIpv6Valid();
    }

    /** IPv6 addresses are to be filtered out while only IPv4 can be used. */
    public boolean shouldFilterIpv6()
    {
        return isIpv4Valid() && !isIpv6Valid();
    }

    /** True unless the IPv4 stack runs with DHCP disabled. */
    public boolean isDhcpEnabled()
    {
        return !isDhcpDisabled(getIpv4State());
    }

    /**
     * Requests new DHCP modes for the stacks (e.g. 0 fast, 14 cold boot); -99 leaves a stack's
     * mode as it is.
     */
    public void setModes(int ipv4Mode, int ipv6Mode)
    {
        if (ipv4Mode != -99)
        {
            setField(4, ipv4Mode);
        }
        if (ipv6Mode != -99)
        {
            setField(5, ipv6Mode);
        }
    }

    public static boolean isValid(int state)
    {
        return state == VALID || state == STATIC;
    }

    public static boolean isDhcpNoError(int state)
    {
        return state == VALID;
    }

    public static boolean isDhcpDisabled(int state)
    {
        return state == STATIC;
    }

    public static boolean isDhcpTimedOut(int state)
    {
        return state == DHCP_TIMEOUT;
    }
}

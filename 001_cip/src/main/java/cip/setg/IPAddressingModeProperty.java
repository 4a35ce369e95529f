package cip.setg;

import cip.io.DnsResolver;

/**
 * The IP addressing mode the configuration sets: 0 IPv4 only, 1 IPv6 only, 2 IPv4 and IPv6
 * (the values of cip.io.DnsResolver).
 */
public class IPAddressingModeProperty extends cip.props.IntegerProperty
{
    public IPAddressingModeProperty(int mode)
    {
        super(mode);
    }

    public IPAddressingModeProperty()
    {
        this(DnsResolver.IPV4_ONLY);
    }

    public boolean isIpv4Enabled()
    {
        return getValue() == DnsResolver.IPV4_ONLY || getValue() == DnsResolver.IPV4_AND_IPV6;
    }

    public boolean isIpv6Enabled()
    {
        return getValue() == DnsResolver.IPV6_ONLY || getValue() == DnsResolver.IPV4_AND_IPV6;
    }

    public boolean isAnyEnabled()
    {
        return isIpv4Enabled() || isIpv6Enabled();
    }

    /** @return true in the IPv4-only mode */
    public boolean isIpv4Mode()
    {
        return getValue() == DnsResolver.IPV4_ONLY;
    }

    /** @return true in the IPv6-only mode */
    public boolean isIpv6Mode()
    {
        return getValue() == DnsResolver.IPV6_ONLY;
    }
}

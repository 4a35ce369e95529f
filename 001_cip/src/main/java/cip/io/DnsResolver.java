package cip.io;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Resolves host names through the host's resolver. A failed IPv4 lookup gives "0.0.0.0", a failed
 * IPv6 lookup "::". The IP addressing mode (0 IPv4 only, 1 IPv6 only, 2 both) decides which
 * family resolve answers with.
 */
public final class DnsResolver
{
    public static final int IPV4_ONLY = 0;
    public static final int IPV6_ONLY = 1;
    public static final int IPV4_AND_IPV6 = 2;

    /** Answers by family and host name ("4:" or "6:" + name). */
    private static final Hashtable cache = new Hashtable();

    private static int addressingMode = IPV4_ONLY;

    private DnsResolver()
    {
    }

    public static void setAddressingMode(int mode)
    {
        addressingMode = mode;
    }

    /**
     * @param useCache if true, an earlier answer for the name may be given
     * @return the address of the host in the family of the addressing mode
     */
    public static String resolve(String host, boolean useCache)
    {
        return addressingMode == IPV6_ONLY ? getIpv6Address(host, useCache) : getIpv4Address(host, useCache);
    }

    public static String getIpv4Address(String host, boolean useCache)
    {
        return lookup(host, useCache, false);
    }

    public static String getIpv6Address(String host, boolean useCache)
    {
        return lookup(host, useCache, true);
    }

    private static String lookup(String host, boolean useCache, boolean v6)
    {
        String none = v6 ? "::" : "0.0.0.0";
        if (host == null || host.length() == 0)
        {
            return none;
        }
        String key = (v6 ? "6:" : "4:") + host;
        String answer = useCache ? (String) cache.get(key) : null;
        if (answer == null)
        {
            answer = none;
            try
            {
                InetAddress[] all = InetAddress.getAllByName(host);
                for (int i = 0; i < all.length; i++)
                {
                    if (v6 ? all[i] instanceof Inet6Address : all[i] instanceof Inet4Address)
                    {
                        answer = all[i].getHostAddress();
                        break;
                    }
                }
            }
            catch (UnknownHostException e)
            {
                if (IoLog.isLoggable(cip.logger.LogLevel.DEBUG))
                {
                    IoLog.logger.debug("DnsResolver", "lookup", "unknown host " + host);
                }
            }
            if (!answer.equals(none))
            {
                cache.put(key, answer);
            }
        }
        return answer;
    }
}

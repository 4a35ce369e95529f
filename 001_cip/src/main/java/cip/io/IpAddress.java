package cip.io;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * An IPv4 address as a 32-bit int (first octet in the high byte), with the conversions the
 * media and HTTP code use.
 */
public final class IpAddress
{
    private final int address;

    public IpAddress(int address)
    {
        this.address = address;
    }

    public int getAddress()
    {
        return address;
    }

    public String toString()
    {
        return toDotted(address);
    }

    /** @return "a.b.c.d" of the address. */
    public static String toDotted(int address)
    {
        return ((address >>> 24) & 0xff) + "." + ((address >>> 16) & 0xff) + "." + ((address >>> 8) & 0xff) + "." + (address & 0xff);
    }

    /**
     * @param text "a.b.c.d", or a host name if resolve is true
     * @return the address, or null if the text is not an address (and cannot be resolved)
     */
    public static IpAddress parseAddress(String text, boolean resolve)
    {
        long v = dottedIpToInt(text);
        if (v < 0 && resolve)
        {
            v = dottedIpToInt(DnsResolver.resolve(text, true));
        }
        return v < 0 ? null : new IpAddress((int) v);
    }

    /** @return the int of the address, 0 for null. */
    public static int addressToInt(IpAddress address)
    {
        return address == null ? 0 : address.address;
    }

    /** @return true for 224.0.0.0 to 239.255.255.255. */
    public static boolean isMulticast(int address)
    {
        return (address >>> 28) == 0xe;
    }

    /** @return the address of "a.b.c.d" as an unsigned 32-bit value, or -1 if it is none. */
    public static long dottedIpToInt(String text)
    {
        if (text == null)
        {
            return -1;
        }
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            return -1;
        }
        long v = 0;
        for (int i = 0; i < 4; i++)
        {
            try
            {
                int b = Integer.parseInt(parts[i]);
                if (b < 0 || b > 255)
                {
                    return -1;
                }
                v = (v << 8) | b;
            }
            catch (NumberFormatException e)
            {
                return -1;
            }
        }
        return v;
    }

    /** @return the IPv4 addresses ("a.b.c.d") of the host; "0.0.0.0" alone if it has none. */
    public static Vector getAllHostsByName(String host)
    {
        Vector result = new Vector();
        try
        {
            InetAddress[] all = InetAddress.getAllByName(host);
            for (int i = 0; i < all.length; i++)
            {
                if (all[i].getAddress().length == 4)
                {
                    result.addElement(all[i].getHostAddress());
                }
            }
        }
        catch (UnknownHostException e)
        {
        }
        if (result.isEmpty())
        {
            result.addElement("0.0.0.0");
        }
        return result;
    }
}

package cip.io;

/**
 * The handle of a media stream: its id (an IPv4 address, a channel or a status, as the
 * protocol gives it) and the address bytes that go with it (16 for an IPv6 address).
 */
public final class StreamHandle
{
    private final int id;
    private final byte[] data;

    public StreamHandle(int id)
    {
        this(id, new byte[0]);
    }

    public StreamHandle(int id, byte[] data)
    {
        this.id = id;
        this.data = data != null ? data : new byte[0];
    }

    public int getId()
    {
        return id;
    }

    public byte[] getData()
    {
        return data;
    }

    /** @return 0 for an IPv4 handle (no IPv6 address in the data), 1 for an IPv6 one. */
    public int getAddressType()
    {
        for (int i = 0; i < data.length; i++)
        {
            if (data[i] != 0)
            {
                return 1;
            }
        }
        return 0;
    }

    public String toString()
    {
        return getAddressType() == 0 ? IpAddress.toDotted(id) : "stream " + id;
    }
}

package cip.sccp;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds one message for the wire in the layout DataReader reads: a 12-byte header (length of
 * what follows the first 8 bytes, a reserved word, the message id), then the fields in the order
 * they are written, little-endian.
 */
final class DataWriter
{
    private final ByteArrayOutputStream body = new ByteArrayOutputStream(64);
    final int messageId;

    DataWriter(int messageId)
    {
        this.messageId = messageId;
    }

    DataWriter writeInt(int v)
    {
        body.write(v);
        body.write(v >> 8);
        body.write(v >> 16);
        body.write(v >> 24);
        return this;
    }

    DataWriter writeShort(int v)
    {
        body.write(v);
        body.write(v >> 8);
        return this;
    }

    DataWriter writeByte(int v)
    {
        body.write(v);
        return this;
    }

    DataWriter writeBoolean(boolean b)
    {
        return writeInt(b ? 1 : 0);
    }

    DataWriter writeBytes(byte[] b)
    {
        body.write(b, 0, b.length);
        return this;
    }

    /** The string in a field of width bytes, cut or padded with NULs. */
    DataWriter writeString(String s, int width)
    {
        byte[] b = bytes(s);
        for (int i = 0; i < width; i++)
        {
            body.write(i < b.length && i < width - 1 ? b[i] : 0);
        }
        return this;
    }

    /** The string and a terminating NUL. */
    DataWriter writeString(String s)
    {
        writeBytes(bytes(s));
        return writeByte(0);
    }

    /** An IPv4 address "a.b.c.d" in network order (4 bytes), or 0.0.0.0. */
    DataWriter writeAddress(int address)
    {
        return writeByte(address >>> 24).writeByte(address >>> 16).writeByte(address >>> 8).writeByte(address);
    }

    private static byte[] bytes(String s)
    {
        try
        {
            return (s == null ? "" : s).getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return s.getBytes();
        }
    }

    /** @return header and body, ready to send */
    byte[] toPacket()
    {
        byte[] b = body.toByteArray();
        byte[] p = new byte[12 + b.length];
        int len = 4 + b.length;
        int[] head = { len, 0, messageId };
        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                p[i * 4 + j] = (byte) (head[i] >> 8 * j);
            }
        }
        System.arraycopy(b, 0, p, 12, b.length);
        return p;
    }
}

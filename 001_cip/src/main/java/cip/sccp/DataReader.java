package cip.sccp;

import cip.callagent.IndexedItem;
import cip.callagent.LineIdentity;
import cip.io.StreamHandle;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads the body of one message from the call manager: little-endian ints and shorts, 4-byte
 * booleans, fixed-width and NUL-terminated strings. One reader serves a connection, so the
 * protocol version and the feature flags that the registration ack settles stay in place for the
 * messages that follow.
 */
final class DataReader
{
    private byte[] data = new byte[0];
    private int pos;
    private int end;

    /** Protocol version negotiated with the call manager (0 until the register ack) */
    private int version;
    private boolean secureMode;
    private boolean legacyFlag;
    private boolean videoFlag;
    private boolean multiStreamFlag;
    private boolean srtpFlag;

    /**
     * Starts reading a new message body.
     */
    void setPayload(byte[] body, int offset, int length)
    {
        data = body;
        pos = offset;
        end = offset + length;
    }

    private void need(int n) throws IOException
    {
        if (n < 0 || end - pos < n)
        {
            throw new EOFException("message too short: need " + n + ", have " + (end - pos));
        }
    }

    /** @return the bytes left in the message body */
    int getLength()
    {
        return end - pos;
    }

    void skip(int n) throws IOException
    {
        need(n);
        pos += n;
    }

    int readInt() throws IOException
    {
        need(4);
        int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
        pos += 4;
        return v;
    }

    short readShort() throws IOException
    {
        need(2);
        short v = (short) ((data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8);
        pos += 2;
        return v;
    }

    byte readByte() throws IOException
    {
        need(1);
        return data[pos++];
    }

    int readUnsignedByte() throws IOException
    {
        return readByte() & 0xff;
    }

    /** A boolean takes 4 bytes; any value but 0 is true. */
    boolean readBoolean() throws IOException
    {
        return readInt() != 0;
    }

    byte[] readBytes(int n) throws IOException
    {
        need(n);
        byte[] b = new byte[n];
        System.arraycopy(data, pos, b, 0, n);
        pos += n;
        return b;
    }

    short[] readShorts(int n) throws IOException
    {
        short[] s = new short[n];
        for (int i = 0; i < n; i++)
        {
            s[i] = readShort();
        }
        return s;
    }

    /** A string in a field of width bytes, ended by the first NUL or the field's end. */
    String readString(int width) throws IOException
    {
        need(width);
        int n = 0;
        while (n < width && data[pos + n] != 0)
        {
            n++;
        }
        String s = text(pos, n);
        pos += width;
        return s;
    }

    /** A NUL-terminated string of any length (the dynamic messages). */
    String readString() throws IOException
    {
        int n = 0;
        while (pos + n < end && data[pos + n] != 0)
        {
            n++;
        }
        String s = text(pos, n);
        pos = Math.min(end, pos + n + 1);
        return s;
    }

    /** A string preceded by its length in bytes (an int). */
    String readLengthPrefixedString() throws IOException
    {
        int n = readInt();
        need(n);
        String s = text(pos, n);
        pos += n;
        return s;
    }

    private String text(int from, int n)
    {
        try
        {
            return new String(data, from, n, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(data, from, n);
        }
    }

    /** Line instance and call reference, packed as (line &lt;&lt; 16) | call like CallHandle.getValue. */
    int readId() throws IOException
    {
        int line = readInt();
        return line << 16 | readInt() & 0xffff;
    }

    /** Line instance and call reference: index is the line, id the call. */
    IndexedItem readIndexedItem() throws IOException
    {
        int line = readInt();
        return new IndexedItem(line, readInt());
    }

    /** A call reference. */
    LineIdentity readLineIdentity() throws IOException
    {
        return new LineIdentity(readInt());
    }

    /** A call reference, as the handle of the call's streams. */
    StreamHandle readStreamHandle() throws IOException
    {
        return new StreamHandle(readInt());
    }

    /** Line instance and call reference of a tone: the handle is the call's (0 plays it locally). */
    StreamHandle readToneHandle() throws IOException
    {
        readInt();
        return new StreamHandle(readInt());
    }

    int getVersion()
    {
        return version;
    }

    void setProtocolVersion(int version)
    {
        this.version = version;
    }

    void setSecureMode(boolean on)
    {
        secureMode = on;
    }

    void setLegacyFlag(boolean on)
    {
        legacyFlag = on;
    }

    void setVideoFlag(boolean on)
    {
        videoFlag = on;
    }

    void setMultiStreamFlag(boolean on)
    {
        multiStreamFlag = on;
    }

    void setSrtpFlag(boolean on)
    {
        srtpFlag = on;
    }

    /** @return the server's feature flags as the register ack gave them, for the status text */
    String describeFlags()
    {
        return "v" + version + (secureMode ? " secure" : "") + (legacyFlag ? " legacy" : "") + (videoFlag ? " video" : "")
            + (multiStreamFlag ? " multistream" : "") + (srtpFlag ? " srtp" : "");
    }
}

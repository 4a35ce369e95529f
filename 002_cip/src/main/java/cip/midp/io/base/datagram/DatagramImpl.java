package cip.midp.io.base.datagram;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

import javax.microedition.io.Datagram;

/**
 * A datagram over a java.net.DatagramPacket. Reading and writing go through the packet's buffer
 * from the current offset; writing extends the length.
 */
public class DatagramImpl implements Datagram {
    final DatagramPacket packet;
    /** The read/write position, relative to the packet's offset. */
    int offset;
    /**
     * Built on first use by getAddress and replaced by either setAddress; setData and reset leave
     * it unchanged.
     */
    private String address;

    public DatagramImpl(DatagramPacket packet) {
        this.packet = packet;
    }

    @Override
    public String getAddress() {
        if (address == null && packet.getAddress() != null)
            address = "datagram://" + packet.getAddress().getHostAddress() + ":" + packet.getPort();
        return address;
    }

    @Override
    public void setAddress(String addr) throws IOException {
        if (addr == null || !addr.startsWith("datagram://"))
            throw new IllegalArgumentException("Invalid datagram address " + addr);
        String hostPort = addr.substring("datagram://".length());
        int colon = hostPort.lastIndexOf(':');
        if (colon < 1)
            throw new IllegalArgumentException("Host and port required: " + addr);
        try {
            // An unknown host name throws UnknownHostException, and a port outside 0 to 65535
            // makes setPort throw IllegalArgumentException.
            packet.setAddress(InetAddress.getByName(hostPort.substring(0, colon)));
            packet.setPort(Integer.parseInt(hostPort.substring(colon + 1)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port in " + addr);
        }
        address = addr;
    }

    @Override
    public void setAddress(Datagram reference) {
        // The reference must be a DatagramImpl, or the cast throws ClassCastException; the cached
        // string is taken from it, built from its packet if needed.
        DatagramImpl d = (DatagramImpl) reference;
        packet.setAddress(d.packet.getAddress());
        packet.setPort(d.packet.getPort());
        address = d.getAddress();
    }

    @Override
    public byte[] getData() {
        // Returns the packet's own array, so a change through it is seen by later reads here.
        return packet.getData();
    }

    @Override
    public int getLength() {
        return packet.getLength();
    }

    @Override
    public int getOffset() {
        return packet.getOffset();
    }

    @Override
    public void setLength(int len) {
        packet.setLength(len);
    }

    @Override
    public void setData(byte[] buffer, int off, int len) {
        packet.setData(buffer, off, len);
        // The new buffer is read and written from its start, counted from the new offset.
        offset = 0;
    }

    @Override
    public void reset() {
        offset = 0;
        // With length 0, reads find nothing and writes start again at the packet offset.
        packet.setLength(0);
    }

    /** Drops the data of a datagram that nobody will read (a push datagram left unhandled). */
    public void close() throws IOException {
        // An empty array also sets the packet's offset and length to 0.
        packet.setData(new byte[0]);
        offset = 0;
    }

    // ---------------------------------------------------------------- DataInput

    private DataInputStream in(int n) throws IOException {
        // Checks against the length, not the array: with length 10 and cursor 8, in(4) throws
        // EOFException and leaves the cursor where it was. The stream returned covers exactly the
        // n bytes, and the cursor has already moved past them.
        if (offset + n > packet.getLength())
            throw new java.io.EOFException();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), packet.getOffset() + offset, n));
        offset += n;
        return in;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        in(len).readFully(b, off, len);
    }

    @Override
    public int skipBytes(int n) throws IOException {
        // The count is clamped to what is left and to 0 or more: with 3 bytes left, skipBytes(5)
        // moves 3 and returns 3, and a negative n moves nothing.
        n = Math.max(0, Math.min(n, packet.getLength() - offset));
        offset += n;
        return n;
    }

    @Override
    public boolean readBoolean() throws IOException { return in(1).readBoolean(); }
    @Override
    public byte readByte() throws IOException { return in(1).readByte(); }
    @Override
    public int readUnsignedByte() throws IOException { return in(1).readUnsignedByte(); }
    @Override
    public short readShort() throws IOException { return in(2).readShort(); }
    @Override
    public int readUnsignedShort() throws IOException { return in(2).readUnsignedShort(); }
    @Override
    public char readChar() throws IOException { return in(2).readChar(); }
    @Override
    public int readInt() throws IOException { return in(4).readInt(); }
    @Override
    public long readLong() throws IOException { return in(8).readLong(); }
    @Override
    public float readFloat() throws IOException { return in(4).readFloat(); }
    @Override
    public double readDouble() throws IOException { return in(8).readDouble(); }

    @Override
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        // Each byte is read as one Latin-1 character up to '\n' or the end of the data, and '\r'
        // is dropped wherever it occurs, so "ab\r\ncd" gives "ab" and then "cd".
        while (offset < packet.getLength()) {
            int c = readUnsignedByte();
            if (c == '\n')
                break;
            if (c != '\r')
                sb.append((char) c);
        }
        return sb.toString();
    }

    @Override
    public String readUTF() throws IOException {
        int n = readUnsignedShort();
        // Steps back over the length so DataInputStream.readUTF finds its prefix. The stream spans
        // the 2 prefix bytes plus n bytes, and a length beyond the data throws EOFException before
        // anything is decoded.
        offset -= 2;
        return in(n + 2).readUTF();
    }

    // ---------------------------------------------------------------- DataOutput

    private void put(byte[] b, int off, int len) throws IOException {
        int start = packet.getOffset() + offset;
        // Bounded by the array from the packet offset, not by the current length, so writes can
        // fill spare capacity: with a 100-byte array, offset 0 and length 0, writing 4 bytes makes
        // the length 4.
        if (start + len > packet.getData().length)
            throw new IOException("Datagram buffer full");
        System.arraycopy(b, off, packet.getData(), start, len);
        offset += len;
        // The length only grows: with length 10, reading 4 bytes and then writing 2 overwrites
        // bytes 4 and 5 and keeps the length at 10.
        if (offset > packet.getLength())
            packet.setLength(offset);
    }

    private void put(java.io.ByteArrayOutputStream bytes) throws IOException {
        put(bytes.toByteArray(), 0, bytes.size());
    }

    /**
     * The numeric writers encode big-endian into a scratch buffer, which put copies in under one
     * bounds check, so a value that does not fit writes none of its bytes.
     */
    private static java.io.DataOutputStream out(java.io.ByteArrayOutputStream bytes) {
        return new java.io.DataOutputStream(bytes);
    }

    @Override
    public void write(int b) throws IOException { put(new byte[] { (byte) b }, 0, 1); }
    @Override
    public void write(byte[] b) throws IOException { put(b, 0, b.length); }
    @Override
    public void write(byte[] b, int off, int len) throws IOException { put(b, off, len); }
    @Override
    public void writeBoolean(boolean v) throws IOException { write(v ? 1 : 0); }
    @Override
    public void writeByte(int v) throws IOException { write(v); }

    @Override
    public void writeShort(int v) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        out(b).writeShort(v);
        put(b);
    }

    /**
     * A char is written as its low 16 bits, the same bytes as writeShort.
     */
    @Override
    public void writeChar(int v) throws IOException { writeShort(v); }

    @Override
    public void writeInt(int v) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        out(b).writeInt(v);
        put(b);
    }

    @Override
    public void writeLong(long v) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        out(b).writeLong(v);
        put(b);
    }

    @Override
    public void writeFloat(float v) throws IOException { writeInt(Float.floatToIntBits(v)); }
    @Override
    public void writeDouble(double v) throws IOException { writeLong(Double.doubleToLongBits(v)); }

    @Override
    public void writeBytes(String s) throws IOException {
        // Keeps only the low byte of each char, because write casts to byte.
        for (int i = 0; i < s.length(); i++)
            write(s.charAt(i));
    }

    @Override
    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++)
            writeChar(s.charAt(i));
    }

    @Override
    public void writeUTF(String s) throws IOException {
        // The scratch stream holds the 2-byte length and the modified UTF-8 bytes; a string that
        // needs more than 65535 bytes throws UTFDataFormatException before the packet is touched.
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        out(b).writeUTF(s);
        put(b);
    }
}

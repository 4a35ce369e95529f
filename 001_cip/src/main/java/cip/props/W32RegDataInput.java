/*
 * Reads DataInput values from one Win32 registry key. Each call consumes the next value, named by
 * the prefix "val" plus a running counter: val0, val1 and so on. Values must therefore be read in
 * the same order and with matching kinds as a W32RegDataOutput wrote them. Integral types come
 * from registry numbers narrowed by casts, byte arrays from binary values, and strings from
 * readUTF. The constructor opens the key, and dispose closes it.
 */
package cip.props;

import java.io.DataInput;

public class W32RegDataInput implements DataInput
{

  /**
   * Handle from Win32Registry.open; set to zero by dispose.
   */
  private int handle = 0;
  /**
   * Index of the next value to read; every read advances it by one, whatever the data size.
   */
  private int position = 0;
  private String valueNamePrefix = "val";
  
  public W32RegDataInput(String keyname)
  {
    this.handle = Win32Registry.open(keyname);
  }
  
  public void dispose()
  {
    Win32Registry.close(this.handle);
    this.handle = 0;
  }
  
  public void readFully(byte[] buffer)
  {
    byte[] readbuf = Win32Registry.readBinary(this.handle, this.valueNamePrefix + position++);
    // Copies the whole stored value, so buffer must be at least as long as it or System.arraycopy
    // throws IndexOutOfBoundsException.
    System.arraycopy(readbuf, 0, buffer, 0, readbuf.length);
  }
  
  public void readFully(byte[] buffer, int offset, int length)
  {
    byte[] readbuf = Win32Registry.readBinary(this.handle, this.valueNamePrefix + position++);
    // Copies length bytes from the start of the stored value into buffer at offset; the stored
    // value must hold at least length bytes.
    System.arraycopy(readbuf, 0, buffer, offset, length);
  }
  
  public int skipBytes(int n)
  {
    // Skips nothing and leaves position unchanged.
    return 0;
  }
  
  public boolean readBoolean()
  {
    // Any nonzero number reads as true, which matches the 1 that writeBoolean stores.
    if (0 == Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++))
      return false;
    return true;
  }
  
  public byte readByte()
  {
    // The cast keeps the low 8 bits, so a stored 300 reads back as 44.
    return (byte) Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public int readUnsignedByte()
  {
    return (int) Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public short readShort()
  {
    // The cast keeps the low 16 bits, so a stored 70000 reads back as 4464.
    return (short)Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public int readUnsignedShort()
  {
    return (int)Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public char readChar()
  {
    return (char)Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public int readInt()
  {
    return (int) Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public long readLong()
  {
    return Win32Registry.readNumber(this.handle, this.valueNamePrefix + position++);
  }
  
  public float readFloat()
  {
    // Throws UnsupportedOperationException, as readDouble and readLine also do.
    throw new java.lang.UnsupportedOperationException("Method readFloat() not yet implemented.");
  }
  
  public double readDouble()
  {
    throw new java.lang.UnsupportedOperationException("Method readDouble() not yet implemented.");
  }
  
  public String readLine()
  {
    throw new java.lang.UnsupportedOperationException("Method readLine() not yet implemented.");
  }
  
  public String readUTF()
  {
    // Reads a registry string value, the form that writeUTF, writeBytes and writeChars all
    // produce.
    return Win32Registry.readString(this.handle, this.valueNamePrefix + position++);
  }

}

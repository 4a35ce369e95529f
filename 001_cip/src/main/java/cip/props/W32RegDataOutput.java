/*
 * Writes DataOutput values into one Win32 registry key, storing each call as its own value named
 * val0, val1 and so on, in call order. Integral types, chars and booleans become registry numbers,
 * a whole byte array becomes one binary value, and all three string forms become registry strings.
 * A W32RegDataInput on the same key can then read them back with matching calls in the same order.
 * The constructor opens or creates the key, and dispose closes it.
 */
package cip.props;

import java.io.DataOutput;

public class W32RegDataOutput implements DataOutput
{
  
  private int handle = 0;
  /**
   * Counter appended to the prefix; each write call advances it once.
   */
  private int position = 0;
  private String valueNamePrefix = "val";
  
  public W32RegDataOutput(String keyname)
  {
    this.handle = Win32Registry.open(keyname);
  }
  
  public void dispose()
  {
    Win32Registry.close(this.handle);
    this.handle = 0;
  }
  
  public void write(int b)
  {
    // Stores the whole int as one number value; reading it back with readByte narrows it to the
    // low 8 bits.
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++ , b);
  }
  
  public void write(byte[] buffer)
  {
    // The full array becomes one binary value, which readFully on the input side copies back.
    Win32Registry.writeBinary(this.handle, this.valueNamePrefix + position++ , buffer);
  }
  
  public void write(byte[] buffer, int offset, int length)
  {
    // Offset-and-length writes are not supported and always throw UnsupportedOperationException.
    throw new java.lang.UnsupportedOperationException("Method write() not yet implemented.");
  }

  public void writeBoolean(boolean b)
  {
    // Booleans are stored as 0 or 1.
    long value = 0; // false;
    if (b == true)
      value = 1;
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++, value);
  }
  
  public void writeByte(int b)
  {
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++, b);
  }
  
  public void writeShort(int s)
  {
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++, s);
  }
  
  public void writeChar(int c)
  {
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++, c);
  }
  
  public void writeInt(int i)
  {
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++, i);
  }
  
  public void writeLong(long l)
  {
    Win32Registry.writeNumber(this.handle, this.valueNamePrefix + position++ , l);
  }
  
  public void writeFloat(float f)
  {
    // Floating-point writes throw, as the matching reads on the input side do.
    throw new java.lang.UnsupportedOperationException("Method writeFloat() not yet implemented.");
  }
  
  public void writeDouble(double d)
  {
    throw new java.lang.UnsupportedOperationException("Method writeDouble() not yet implemented.");
  }
  
  public void writeBytes(String s)
  {
    // writeBytes, writeChars and writeUTF all store the same string value, so any of them pairs
    // with readUTF.
    Win32Registry.writeString(this.handle, this.valueNamePrefix + position++, s);
  }
  
  public void writeChars(String s)
  {
    Win32Registry.writeString(this.handle, this.valueNamePrefix + position++ , s);
  }
  
  public void writeUTF(String s)
  {
    Win32Registry.writeString(this.handle, this.valueNamePrefix + position++, s);
  }
  
}

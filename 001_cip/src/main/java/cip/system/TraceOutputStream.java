/*
 * Collects bytes written to the tee streams into 2048-byte records that start with the prefix
 * "-VM| ". It sends each record to JavaTracer.FileTrace on flush and drops writes that are only a
 * line separator.
 */
package cip.system;

import cip.trace.JavaTracer;

import java.io.OutputStream;

final class TraceOutputStream extends OutputStream
{
  private final byte[] buffer = new byte[2048];
  final byte[] lineSeparator = System.getProperty("line.separator").getBytes();
  final int separatorLength = lineSeparator.length;
  /**
   * resetBuffer() writes the 5-byte prefix and returns 5, so count starts after the prefix and
   * flush() sends nothing while only the prefix is held.
   */
  final int bufferLimit = resetBuffer();
  int count;

  public TraceOutputStream()
  {
    super();
  }

  public void write(final byte[] b)
  {
    write(b, 0, b.length);
  }

  public void write(final byte[] b, final int offset, final int len)
  {
    if (len == separatorLength)
    {
      boolean doWrite = false;
      /* special-case for line separator */
      for (int i = 0; i < separatorLength; i++)
      {
        if (b[offset + i] != lineSeparator[i])
        {
          doWrite = true;
          break;
        }
      }
      if (!doWrite)
      {
        /* they specifically want to write just a line separator ;  ignore it */
        return;
      }
    }
    // Example: with count 2000 and len 100, 48 bytes fill the buffer, it is flushed and reset to
    // count 5, and the remaining 52 bytes are written recursively, leaving count 57.
    final int toWrite = (count + len < 2048) ? len : 2048 - count;
    System.arraycopy(b, offset, buffer, count, toWrite);
    count += toWrite;
    if (toWrite != len)
    {
      flush();
      write(b, offset + toWrite, len - toWrite);
    }
    if (count == 2048)
    {
      flush();
    }
  }

  public void write(final int b)
  {
    buffer[count++] = (byte) b;
    if (count == 2048)
    {
      flush();
    }
  }

  public void flush()
  {
    if (count > bufferLimit)
    {
      JavaTracer.FileTrace((int) (0x00001L << 22), new String(buffer, 0, count), true);
      resetBuffer();
    }
  }

  public void close()
  {
    flush();
  }

  private int resetBuffer()
  {
    count = 0;
    buffer[count++] = '-';
    buffer[count++] = 'V';
    buffer[count++] = 'M';
    buffer[count++] = '|';
    buffer[count++] = ' ';
    return count;
  }
}

package cip.system;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Every print, println and write goes first to the trace stream held by super, then to the
 * original stream.
 */
final class TeePrintStream extends PrintStream
{
  /**
   * Kept so that SystemLifecycle.onShutdown can restore it.
   */
  final PrintStream original;

  TeePrintStream(final PrintStream original, final OutputStream out, final boolean autoFlush)
  {
    // autoFlush applies only to the trace side.
    super(out, autoFlush);
    this.original = original;
  }

  public void flush()
  {
    // Both sides are flushed, trace side first.
    super.flush();
    original.flush();
  }

  /**
   * Each override below passes the call to the trace side only: PrintStream turns every print and
   * println into calls of write, which mirrors the bytes to the original stream (repeating the call
   * on the original stream here printed each text three times).
   */
  public void print(final boolean b)
  {
    super.print(b);
  }

  public void print(final char c)
  {
    super.print(c);
  }

  public void print(final char[] s)
  {
    super.print(s);
  }

  public void print(final double d)
  {
    super.print(d);
  }

  public void print(final float f)
  {
    super.print(f);
  }

  public void print(final int i)
  {
    super.print(i);
  }

  public void print(final long l)
  {
    super.print(l);
  }

  public void print(final Object obj)
  {
    super.print(obj);
  }

  public void print(final String s)
  {
    super.print(s);
  }

  /**
   * The line separator goes to both sides, although the trace stream drops a separator written on
   * its own.
   */
  public void println()
  {
    super.println();
  }

  public void println(final boolean x)
  {
    super.println(x);
  }

  public void println(final char x)
  {
    super.println(x);
  }

  public void println(final char[] x)
  {
    super.println(x);
  }

  public void println(final double x)
  {
    super.println(x);
  }

  public void println(final float x)
  {
    super.println(x);
  }

  public void println(final int x)
  {
    super.println(x);
  }

  public void println(final long x)
  {
    super.println(x);
  }

  public void println(final Object x)
  {
    super.println(x);
  }

  public void println(final String x)
  {
    super.println(x);
  }

  public void write(final byte[] buf, final int off, final int len)
  {
    // Raw byte writes are mirrored as well, so output written through write reaches both sides.
    super.write(buf, off, len);
    original.write(buf, off, len);
  }

  public void write(final int b)
  {
    super.write(b);
    original.write(b);
  }
}

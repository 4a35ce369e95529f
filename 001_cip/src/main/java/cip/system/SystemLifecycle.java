/*
 * Static hooks around the native restart helper: installStreams tees System.out and System.err
 * into trace output, and onShutdown undoes that before reporting completion, while the other hooks
 * forward to NativeRestartHelper.
 */
package cip.system;

import java.io.PrintStream;

/** A container for quick-dispatch (non-threaded) system lifecycle events which are needed to operate with the native restart
 * components. */
abstract class SystemLifecycle
{
  static void onStartupError()
  {
    NativeRestartHelper.onStartupError();
  }

  static void onShutdown()
  {
    // Flushing first pushes buffered text through each tee to both the trace stream and the
    // original stream before the wrapper is dropped.
    System.err.flush();
    System.out.flush();
    {
      final PrintStream ret = System.out;
      // Only a TeePrintStream is unwrapped, so calling this without installStreams leaves the
      // streams untouched.
      if (ret instanceof TeePrintStream)
      {
        System.setOut(((TeePrintStream) ret).original);
      }
    }
    {
      final PrintStream ret = System.err;
      if (ret instanceof TeePrintStream)
      {
        System.setErr(((TeePrintStream) ret).original);
      }
    }
    NativeRestartHelper.onShutdownComplete();
  }

  static void installStreams()
  {
    final TeePrintStream traceStreamOut = new TeePrintStream(System.out, new TraceOutputStream(), true);
    final TeePrintStream traceStreamErr = new TeePrintStream(System.err, new TraceOutputStream(), true);
    System.setOut(traceStreamOut);
    System.setErr(traceStreamErr);
  }

  static void onStartupComplete()
  {
    NativeRestartHelper.onStartupComplete();
  }

  static void onRestart()
  {
    System.err.flush();
    System.out.flush();
    NativeRestartHelper.onRestart();
  }

  static void noOp()
  {
    ;
  }
}

/*
 * Stand-in for the device's native trace file (JavaTracer.FileTrace), which the console streams
 * feed through cip.system.TraceOutputStream. On a host the console already shows the text; the
 * trace file is written only when the system property "cip.trace.file" names one.
 */
package cip.trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class JavaTracer
{
    private static OutputStream file;
    private static boolean opened;

    private JavaTracer()
    {
    }

    /**
     * Appends the text to the trace file.
     * @param mask the trace category bits of the text
     * @param text the text, one or more lines
     * @param newline true to end the text with a line separator
     */
    public static synchronized void FileTrace(int mask, String text, boolean newline)
    {
        if (!opened)
        {
            opened = true;
            String name = System.getProperty("cip.trace.file");
            try
            {
                file = name == null ? null : new FileOutputStream(name, true);
            }
            catch (IOException e)
            {
                file = null;
            }
        }
        if (file != null)
        {
            try
            {
                file.write((newline ? text + System.getProperty("line.separator") : text).getBytes());
                file.flush();
            }
            catch (IOException e)
            {
                file = null;
            }
        }
    }
}

package cip.logger;

import cip.system.SystemListener;

/**
 * The trace output. Each message names its source (usually a class name) and method ("?" when
 * unknown). Callers check their own level first; trace() writes without a level of its own.
 */
public interface TraceInterface extends SystemListener
{
    public void trace(String source, String method, String message);

    public void debug(String source, String method, String message);

    public void info(String source, String method, String message);

    public void notice(String source, String method, String message);

    public void warn(String source, String method, String message);

    public void error(String source, String method, String message);

    public void crit(String source, String method, String message);

    /** Writes the throwable and its stack trace. */
    public void logException(Throwable t);
}

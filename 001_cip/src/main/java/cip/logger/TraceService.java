package cip.logger;

import java.io.PrintStream;

import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

/**
 * The trace service module, loaded by name at start. It writes trace messages to the console
 * stream (System.out, which the start tees into the trace file), dropping messages below the
 * trace level.
 */
public class TraceService extends SystemModule implements TraceInterface
{
    /** Messages below this level are not written. */
    static volatile LogLevel traceLevel = LogLevel.DEFAULT;

    public TraceService()
    {
        super();
    }

    protected boolean onPreload()
    {
        SystemManager.registerModuleClass(TraceInterface.class, this);
        SystemManager.registerModuleClass(TraceService.class, this);
        return true;
    }

    protected void onUnload()
    {
        SystemManager.unregisterModuleClass(TraceInterface.class);
        SystemManager.unregisterModuleClass(TraceService.class);
        super.onUnload();
    }

    public SystemListener getInterface(Class interfaceId)
    {
        if (interfaceId.equals(TraceInterface.class) || interfaceId.equals(TraceService.class))
        {
            return this;
        }
        return super.getInterface(interfaceId);
    }

    /**
     * Sets the level below which messages are dropped, and sets it on every trace entry so that
     * the log holders follow.
     * @param level the new trace level
     */
    public void setTraceLevel(LogLevel level)
    {
        traceLevel = level;
        TraceManagerService.setTraceLevel(level);
    }

    /**
     * Writes one line "LEVEL source.method: message" if the level passes.
     */
    private void write(LogLevel level, String source, String method, String message)
    {
        if (TraceManagerService.loggingEnabled && (level == null || level.isAtLeast(traceLevel)))
        {
            StringBuffer line = new StringBuffer();
            line.append(level == null ? "TRACE" : level.toString()).append(' ').append(source);
            if (method != null && method.trim().length() > 0 && !"?".equals(method))
            {
                line.append('.').append(method.trim());
            }
            line.append(": ").append(message);
            System.out.println(line.toString());
        }
    }

    public void trace(String source, String method, String message) { write(null, source, method, message); }

    public void debug(String source, String method, String message) { write(LogLevel.DEBUG, source, method, message); }

    public void info(String source, String method, String message) { write(LogLevel.INFO, source, method, message); }

    public void notice(String source, String method, String message) { write(LogLevel.NOTICE, source, method, message); }

    public void warn(String source, String method, String message) { write(LogLevel.WARN, source, method, message); }

    public void error(String source, String method, String message) { write(LogLevel.ERROR, source, method, message); }

    public void crit(String source, String method, String message) { write(LogLevel.CRIT, source, method, message); }

    public void logException(Throwable t)
    {
        if (TraceManagerService.loggingEnabled && LogLevel.ERROR.isAtLeast(traceLevel) && t != null)
        {
            PrintStream out = System.out;
            synchronized (out)
            {
                out.print("ERROR ");
                t.printStackTrace(out);
            }
        }
    }
}

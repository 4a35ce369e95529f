package cip.io;

/**
 * Names the threads of the program, so that traces and thread dumps tell them apart.
 */
public final class ThreadRegistry
{
    private ThreadRegistry()
    {
    }

    /** Gives the calling thread the name it is registered under. */
    public static void register(String name)
    {
        if (name != null)
        {
            Thread.currentThread().setName(name);
        }
        if (IoLog.isLoggable(cip.logger.LogLevel.DEBUG))
        {
            IoLog.logger.debug("ThreadRegistry", "register", "thread " + name);
        }
    }
}

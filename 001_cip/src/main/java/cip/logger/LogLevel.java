package cip.logger;

/**
 * A trace level. Levels are ordered from TRACE (most detail) to CRIT (most severe); a message
 * is logged when its level is at least the level set for its trace entry.
 */
public final class LogLevel
{
    public static final LogLevel TRACE = new LogLevel(0, "TRACE");
    public static final LogLevel DEBUG = new LogLevel(1, "DEBUG");
    public static final LogLevel INFO = new LogLevel(2, "INFO");
    public static final LogLevel NOTICE = new LogLevel(3, "NOTICE");
    public static final LogLevel WARN = new LogLevel(4, "WARN");
    public static final LogLevel ERROR = new LogLevel(5, "ERROR");
    public static final LogLevel CRIT = new LogLevel(6, "CRIT");

    /** The level used where none is configured. */
    public static final LogLevel DEFAULT = NOTICE;

    private static final LogLevel[] levels = { TRACE, DEBUG, INFO, NOTICE, WARN, ERROR, CRIT };

    private final int value;
    private final String name;

    private LogLevel(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns the level with the given name (case is ignored), or DEFAULT when no level has it.
     * @param name the level name, e.g. "DEBUG"
     * @return the level, never null
     */
    public static LogLevel parse(String name)
    {
        if (name != null)
        {
            for (int i = 0; i < levels.length; i++)
            {
                if (levels[i].name.equalsIgnoreCase(name.trim()))
                {
                    return levels[i];
                }
            }
        }
        return DEFAULT;
    }

    /**
     * @param threshold the level set for a trace entry
     * @return true if a message of this level passes the threshold
     */
    public boolean isAtLeast(LogLevel threshold)
    {
        return threshold == null || value >= threshold.value;
    }

    public String toString()
    {
        return name;
    }
}

package cip.logger;

/**
 * Describes one trace entry (a log domain) to the trace manager: its name, its kind ("debug" for a
 * levelled trace, "show" for a display command), the name shown to the user, a tooltip and the
 * name of its initial level.
 */
public class TraceEntry
{
    private final String name;
    private final String kind;
    private final String displayName;
    private final String tooltip;
    private final String level;

    public TraceEntry(String name, String kind, String displayName, String tooltip, String level)
    {
        this.name = name;
        this.kind = kind;
        this.displayName = displayName;
        this.tooltip = tooltip;
        this.level = level;
    }

    public TraceEntry(String name, String kind, String displayName, String tooltip)
    {
        this(name, kind, displayName, tooltip, "");
    }

    public String getName() { return name; }

    public String getKind() { return kind; }

    public String getDisplayName() { return displayName; }

    public String getTooltip() { return tooltip; }

    /** @return the initial level; DEFAULT when the entry names none */
    public LogLevel getLevel() { return LogLevel.parse(level); }

    public String toString() { return name; }
}

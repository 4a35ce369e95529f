package cip.trace;

/**
 * Represents an application-level summary of an event.
 */
public class TraceRecord
{
    private int category;
    private int severity;
    private int mode;
    private String source;
    private String message;

    /**
     * Creates a new, empty, trace record.
     */
    TraceRecord()
    {
        // Category 0, with every other field at its default.
        this(0);
    }

    /**
     * Creates a new trace record.
     *
     * @param category Category for the trace record.
     */
    TraceRecord(int category)
    {
        // Source and message start as empty strings rather than null. Severity and mode start at
        // 0.
        this.category = category;
        this.severity = 0;
        this.mode = 0;
        this.source = "";
        this.message = "";
    }

    /**
     * Returns the category of this trace record.
     * @return the category of this trace record.
     */
    public int getCategory()
    {
        return category;
    }

    /**
     * Sets the category of this trace record.
     * @param category
     */
    public void setCategory(int category)
    {
        this.category = category;
    }

    /**
     * Returns the severity of this trace record.
     * @return the severity of this trace record.
     */
    public int getSeverity()
    {
        return severity;
    }

    /**
     * Sets the severity of this trace record.
     * @param severity
     */
    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    /**
     * Returns the mode of this trace record.
     * @return the mode of this trace record.
     */
    public int getMode()
    {
        return mode;
    }

    /**
     * Sets the mode of this trace record.
     * @param mode
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Returns the message of this trace record.
     * @return the message of this trace record.
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Sets the message of this trace record.
     * @param message
     */
    public void setMessage(String message)
    {
        //  Truncate message to 128 characters if it is too long
        if(message != null && message.length() > 128)
            message = message.substring(0, 128);

        // Null is stored as is. Only longer non-null values are cut, so a 200-character text keeps
        // its first 128.
        this.message = message;
    }

    /**
     * Returns the source of this trace record.
     * @return the source of this trace record.
     */
    public String getSource()
    {
        return source;
    }

    /**
     * Sets the source of this trace record.
     * @param source
     */
    public void setSource(String source)
    {
        //  Truncate source to 24 characters if it is too long
        if(source != null && source.length() > 24)
            source = source.substring(0, 24);

        // Null passes through unchanged. A 30-character source keeps its first 24 characters.
        this.source = source;
    }
}

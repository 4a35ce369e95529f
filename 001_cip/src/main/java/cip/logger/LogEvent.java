package cip.logger;

/**
 * A logged event: a text with a level (0 most severe .. 7), a category and a priority. Events
 * are recorded with AlarmHistory and reported as alarms.
 */
public class LogEvent implements Alarm
{
    private String text;
    private int level;
    private int category;
    private int priority;

    public LogEvent()
    {
    }

    /**
     * @param text the event text
     * @param level the event level, 0 (most severe) to 7
     */
    public LogEvent(String text, int level)
    {
        this.text = text;
        this.level = level;
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public int getLevel() { return level; }

    public int getCategory() { return category; }

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }

    public String getAlarmText() { return text; }
}

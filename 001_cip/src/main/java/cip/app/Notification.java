/*
 * Named entry with a start index, an end and a mutable data slot. ReminderTimer uses the data slot
 * to point back at itself.
 */
package cip.app;

public class Notification {

    private final String name;
    private final int    index;
    private final int    end;
    private Object       data;

    /** Creates an empty notification, as used by subclasses that fill in their own faces. */
    protected Notification() {
        this( "", 0, 0 );
    }

    public Notification(String name, int index) {
        // The second argument becomes the end and the start is 0, so new Notification("a", 5) has
        // getIndex() 0 and getEnd() 5.
        this( name, 0, index );
    }

    public Notification(String name, int start, int end) {
        this.name  = name;
        this.index = start;
        this.end   = end;
    }

    public final String getName() {
        return name;
    }

    public final int getIndex() {
        return index;
    }

    public final int getEnd() {
        return end;
    }

    public final Object getData() {
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    /** The text shown for the notification; same as {@link #getName()}. */
    public final String getText() {
        return name;
    }

    /** The kind of the notification, the start value; kind 1 shows the busy icon. */
    public final int getKind() {
        return index;
    }

    /** The priority of the notification, the end value; 0 is the top (prompt) priority. */
    public final int getPriority() {
        return end;
    }
}

package cip.callagent;

/**
 * The messages key of a line: invoking it calls the voice mail of the line.
 */
public final class MessagesItem extends DynamicObject
{
    MessagesItem(String label, int lineId)
    {
        super(label, lineId, 0, 0, 0, 0, 0);
    }
}

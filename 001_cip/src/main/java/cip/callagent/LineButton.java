package cip.callagent;

/**
 * The line key of a directory number line: button type 1 for a call line, 2 for an intercom
 * line. Its data's width is the line's id.
 */
public final class LineButton extends DynamicObject
{
    LineButton(String label, int lineId, int buttonType)
    {
        super(label, lineId, 9, buttonType, 0, 0, 0);
    }

    public int getButtonType()
    {
        return getHeight();
    }

    public int getLineId()
    {
        return getWidth();
    }
}

package cip.callagent;

/**
 * The abbreviated dial key of a line: invoking it starts abbreviated dialing there.
 */
public final class AbbrDialItem extends DynamicObject
{
    AbbrDialItem(String label, int lineId)
    {
        super(label, lineId, 0, 0, 0, 0, 0);
    }

    public int getLineId()
    {
        return getWidth();
    }
}

package cip.callagent;

/**
 * A speed dial line key: invoking it dials its number, which getFeatureId returns.
 */
public final class SpeedDialItem extends DynamicObject
{
    private final String number;

    SpeedDialItem(String label, int lineId, String number)
    {
        super(label, lineId, 2, 0, 0, 0, 0);
        this.number = number;
    }

    public String getFeatureId()
    {
        return number;
    }

    /** What the key shows: its label, or its number without one. */
    public String getDisplayName()
    {
        return getLabel().equals("") ? number : getLabel();
    }
}

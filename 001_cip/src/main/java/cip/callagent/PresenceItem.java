package cip.callagent;

/**
 * A presence (BLF) key: invoking it dials the monitored number's speed dial index.
 */
public final class PresenceItem extends DynamicObject
{
    PresenceItem(String label, int number)
    {
        super(label, number, 2, 0, 0, 0, 0);
    }
}

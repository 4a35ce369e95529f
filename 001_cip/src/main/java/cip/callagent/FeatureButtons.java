package cip.callagent;

/**
 * Feature ids of the line button kinds a line's button template may allow: BLF speed dial,
 * directed-park BLF and the toggle features (privacy, do not disturb).
 */
public final class FeatureButtons
{
    public static final Integer SPEED_DIAL_BLF = new Integer(21);
    public static final Integer DPARK_BLF = new Integer(22);
    public static final Integer TOGGLE = new Integer(19);

    private FeatureButtons()
    {
    }
}

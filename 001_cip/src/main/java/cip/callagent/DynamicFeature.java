package cip.callagent;

import cip.app.ItemState;

/**
 * An application key the call agent shows in a slot (services, settings, directories...). Its
 * state is the id of its kind; the event and loop codes say how its lamp shows the application.
 */
public final class DynamicFeature extends DynamicObject
{
    public static final ItemState SERVICES = new Kind("SERVICES");
    public static final ItemState SETTINGS = new Kind("SETTINGS");
    public static final ItemState DIRECTORIES = new Kind("DIRECTORIES");
    public static final ItemState MESSAGES = new Kind("MESSAGES");
    public static final ItemState INFO = new Kind("INFO");
    public static final ItemState HEADSET = new Kind("HEADSET");
    public static final ItemState APPLICATIONS = new Kind("APPLICATIONS");

    /** The kinds of application key. */
    private static final class Kind extends ItemState
    {
        Kind(String name)
        {
            super(name);
        }
    }

    DynamicFeature(String label, int slot, int id, int keypos, int device, int state)
    {
        super(label, slot, id, keypos, device, state, 0);
    }

    public int getEventCode()
    {
        return getCount();
    }

    public void setEventCode(int code)
    {
        setCount(code);
    }

    public int getLoopCode()
    {
        return getLevel();
    }

    public void setLoopCode(int code)
    {
        setLevel(code);
    }
}

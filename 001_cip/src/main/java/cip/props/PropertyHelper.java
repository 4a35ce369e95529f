package cip.props;

import cip.system.SystemManager;

/**
 * Creates properties by name if they do not exist yet, and commits new values to them.
 * A commit to a property that does not exist adds it first (persisted unless asked otherwise).
 * The MinMax forms keep values strictly between min and max, e.g. min -1 and max 256 allow
 * 0 to 255.
 */
public final class PropertyHelper
{
    private PropertyHelper()
    {
    }

    /**
     * Adds prop under the name unless a property of that name exists.
     * @return the property now under the name.
     */
    private static Property create(String name, Property prop, boolean persist)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (pm.propertyExists(name))
        {
            return pm.getProperty(name);
        }
        pm.addProperty(prop, name, persist);
        return prop;
    }

    /**
     * Sets the value without the validator, marks the property changed and commits it.
     * @return true if the value differs from the one the property held.
     */
    private static boolean commit(Property prop, Object value)
    {
        boolean changed = !value.equals(prop.getPersistentValue());
        prop.setPersistentValue(value, false);
        prop.commit();
        return changed;
    }

    public static void createBooleanProperty(String name, boolean value, boolean persist)
    {
        create(name, new BooleanProperty(value), persist);
    }

    public static void createIntegerProperty(String name, int value, boolean persist)
    {
        create(name, new IntegerProperty(value), persist);
    }

    public static void createStringProperty(String name, String value, boolean persist)
    {
        create(name, new StringProperty(value), persist);
    }

    /**
     * @param replace if the property exists already, its value is set to the given one.
     */
    public static void createStringProperty(String name, String value, boolean persist, boolean replace)
    {
        Property prop = create(name, new StringProperty(value), persist);
        if (replace)
        {
            commit(prop, value != null ? value : "");
        }
    }

    public static void createByteArrayProperty(String name, byte[] value, boolean persist, boolean replace)
    {
        Property prop = create(name, new ByteArrayProperty(value), persist);
        if (replace)
        {
            commit(prop, value);
        }
    }

    public static void createStringMatchProperty(String name, String value, boolean persist, String[] allowedValues)
    {
        create(name, new StringMatchProperty(value, allowedValues), persist);
    }

    public static void createMinMaxIntegerProperty(String name, int value, boolean persist, int min, int max)
    {
        create(name, new IntegerProperty(value), persist).setValidator(new RangeValidator(min, max));
    }

    public static void createMinMaxByteProperty(String name, byte value, boolean persist, byte min, byte max)
    {
        create(name, new ByteProperty(value), persist).setValidator(new RangeValidator(min, max));
    }

    public static void commitBooleanProperty(String name, boolean value)
    {
        commitBooleanProperty(name, value, true);
    }

    public static void commitBooleanProperty(String name, boolean value, boolean persist)
    {
        commit(create(name, new BooleanProperty(value), persist), new Boolean(value));
    }

    /** @return true if the value changed */
    public static boolean commitIntegerProperty(String name, int value)
    {
        return commit(create(name, new IntegerProperty(value), true), new Integer(value));
    }

    /** @return true if the value changed */
    public static boolean commitStringProperty(String name, String value)
    {
        return commit(create(name, new StringProperty(value), true), value != null ? value : "");
    }

    /** Commits only a value in the allowed list. */
    public static void commitStringMatchProperty(String name, String value, String[] allowedValues)
    {
        StringMatchProperty prop = (StringMatchProperty) create(name, new StringMatchProperty(value, allowedValues), true);
        if (prop.setValue(value))
        {
            prop.commit();
        }
    }

    /** Commits only a value strictly between min and max. */
    public static void commitMinMaxIntegerProperty(String name, int value, int min, int max)
    {
        if (value > min && value < max)
        {
            commit(create(name, new IntegerProperty(value), true), new Integer(value));
        }
    }

    /** Commits only a value strictly between min and max. */
    public static void commitMinMaxByteProperty(String name, byte value, byte min, byte max)
    {
        if (value > min && value < max)
        {
            commit(create(name, new ByteProperty(value), true), new Byte(value));
        }
    }

    /** Accepts numbers strictly between min and max. */
    static final class RangeValidator implements ValidatorIF
    {
        private final long min;
        private final long max;

        RangeValidator(long min, long max)
        {
            this.min = min;
            this.max = max;
        }

        public boolean isValid(Property prop, Object newValue)
        {
            if (!(newValue instanceof Number))
            {
                return false;
            }
            long v = ((Number) newValue).longValue();
            return v > min && v < max;
        }
    }
}

package cip.props;

import java.util.Enumeration;

/**
 * The services of the property manager: the tree of named properties ("device.*"), their
 * persistence, commit and revert, and their listeners. Names are case-insensitive; a trailing
 * '*' makes a name a prefix that matches a group of properties.
 */
public interface PropertyManagerServices {

    public boolean propertyExists(String name);

    /**
     * @throws InvalidPropertyNameException if the name is null or empty.
     * @throws NoSuchPropertyException if the property does not exist.
     */
    public Property getProperty(String name);

    /** @return the properties whose names start with the given name. */
    public Enumeration getProperties(String name);

    public void addProperty(Property prop, String name);

    public void addProperty(Property prop, String name, boolean persist);

    public void addProperty(Property prop, String name, Object defaultValue);

    public void addProperty(Property prop, String name, boolean persist, Object defaultValue);

    public void removeProperty(String name);

    public void removeProperty(Property prop);

    public void removeProperties(String name);

    public void commit(String name);

    public void commit(String name, long delay);

    public void commit(String name, long delay, int period);

    public void cancelCommit(String name);

    public void revert(String name);

    public void revert(String name, long delay);

    public void revert(String name, long delay, int period);

    public void cancelRevert(String name);

    /** Writes the persisted properties to permanent storage now. */
    public void flushProperties();

    public void setPersistProperty(String name, boolean persist);

    public void addListener(IPropertyListener listener);

    public void addListener(IPropertyListener listener, String propertyName);

    public void removeListener(IPropertyListener listener);

    public void removeListener(IPropertyListener listener, String propertyName);

    /** Asks the manager to read the native properties again. */
    public void triggerFetch();
}

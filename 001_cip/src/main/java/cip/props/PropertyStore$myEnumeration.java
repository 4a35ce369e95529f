package cip.props;

import java.util.Enumeration;

/**
 * Enumerates the ids of the records of a property store; PropertyManager reads each id back
 * through the store's readProperty.
 */
abstract class PropertyStore$myEnumeration implements Enumeration
{
    protected PropertyStore$myEnumeration()
    {
    }
}

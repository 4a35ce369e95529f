/*
 * An HttpUrl whose address is read from a named string property at construction. A non-blank value
 * gets locale and name parameters, taken from the user-locale and host-name properties. isBlank
 * compares the built URL with the empty string, so an empty property stays blank.
 */
package cip.service;

import cip.props.StringProperty;
import cip.system.SystemManager;

public class PropertyBackedUri extends HttpUrl
{
    public PropertyBackedUri(String uriPropertyName)
    {
        super(valueOf(uriPropertyName));
        if (!isBlank())
        {
            String deviceName = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
            addParam("locale", ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue(), false);
            addParam("name", deviceName, false);
        }
    }

    public final boolean isBlank()
    {
        return buildUrl().equals("");
    }

    // A null or empty name, or a property that does not exist, gives a blank URL (the service
    // checks pass the base URL property name, which is null or empty when none is configured).
    private static String valueOf(String name)
    {
        if (name == null || name.length() == 0 || !SystemManager.getPropertyManager().propertyExists(name))
            return "";
        return ((StringProperty) SystemManager.getPropertyManager().getProperty(name)).getValue();
    }
}

package cip.localization;

import cip.props.Property;
import cip.props.StringListProperty;

/**
 * The locale items of the call control, and the call control's part of the locale jar's name.
 * The built-in phrases of both call controls are in the target dictionary.
 */
public class CallControlLocalePropsFactory {
    /**
     * Each call builds a new, empty, array.
     */
    public static final PropertyEntry[] getLocaleItems() {
        return new PropertyEntry[0];
    }

    /**
     * @return "sip" if a SIP call control module is configured, else "sccp".
     */
    public static final String getJarNameSuffix() {
        if (Property.propertyExists("device.system.callcontrolmodules")) {
            final String[] modules = ((StringListProperty)
                Property.getProperty("device.system.callcontrolmodules")).getValue();
            for (int i = 0; i < modules.length; i++) {
                final String cls = "device.system.modules." + modules[i];
                if (Property.propertyExists(cls)
                    && Property.getProperty(cls).toString().startsWith("cip.sipcc.")) {
                    return "sip";
                }
            }
        }
        return "sccp";
    }
}

/*
 * Exposes a fixed default port, reads the configValue field of a default config object and
 * provides a name normalizer.
 */
package cip.cfg;

import cip.xml.XmlDefaultConfigObject;

/**
 * Accessor for default config values.
 */
class DefaultConfigAccess {
    /**
     * Default port value.
     */
    private static int defaultPort = 30016;

    /**
     * Gets the default port.
     *
     * @return The default port
     */
    static final int getDefaultPort() {
        return defaultPort;
    }

    /**
     * Gets the config value.
     *
     * @param ocdc The XML default config object
     * @return The config value of the object
     */
    static final String getConfigValue(final XmlDefaultConfigObject ocdc) {
        // The field is read directly, so a null object throws NullPointerException.
        return ocdc.configValue;
    }

    /**
     * Returns an empty string for any name.
     *
     * @param name The name
     * @return Empty string (always)
     */
    static final String normalizeName(final String name) {
        // Both branches yield the same value, so the input, null or not, never changes the result.
        return (name == null) ? "" : "";
    }
}

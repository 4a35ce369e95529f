/*
 * Immutable pairing of a property key with the class that implements that property.
 */
package cip.localization;

final class PropertyEntry {
    final String key;
    final Class type;
    
    PropertyEntry(String key, Class type) {
        this.key = key;
        this.type = type;
    }
}

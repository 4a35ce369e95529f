/*
 * Immutable holder of one field's element name, type text, default value, read-only flag and help
 * text, read by EditItemModelFactory. The three-argument form makes the field read-only with no
 * help text.
 */
package cip.setg;

import cip.localization.LocalizedPhrase;

final class ItemData {
    final String name;
    final String value;
    final String defaultValue;
    final boolean readOnly;
    final LocalizedPhrase helpText;

    ItemData(String elementName, String value, String theName, boolean readOnly, LocalizedPhrase helpText) {
        this.name = elementName;
        this.value = value;
        this.defaultValue = theName;
        this.readOnly = readOnly;
        this.helpText = helpText;
    }

    ItemData(String elementName, String value, String theName) {
        this(elementName, value, theName, true, null);
    }
}

/*
 * Describes an input field as an AppDescriptor whose data is a FieldData. Its setters rewrite that
 * data in place, and a static method looks up a line's display name.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.callagent.LineProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.system.SystemManager;

public final class InputField extends AppDescriptor {
    public InputField(String name) {
        // The constructors chain, so this single argument ends up as the FieldData key while its
        // name stays empty.
        this("", name);
    }

    public InputField(String key, String name) {
        this(key, name, 0);
    }

    public InputField(String text, String key, int mode) {
        super("", true, 0, new FieldData(text, key, mode));
    }

    /**
     * Stores max in cursorPosition and mode in maxLength, and does not mark the data dirty.
     */
    public void setTextWithStyle(String text, int max, int mode) {
        FieldData data = (FieldData) getData();
        data.text = text;
        data.cursorPosition = max;
        data.maxLength = mode;
    }

    /**
     * Unlike setTextWithStyle, this sets dirty and leaves cursorPosition unchanged.
     */
    public void setTextAndMode(String text, int mode) {
        FieldData data = (FieldData) getData();
        data.text = text;
        data.maxLength = mode;
        data.dirty = true;
    }

    public static String getLineName(int index) {
        // Both lookup failures fall through to the empty string, so callers get "" for an unknown
        // or invalid line index.
        try {
            LineProperty prop =
                (LineProperty)
                    SystemManager.getPropertyManager().getProperty(
                        LineProperty.keyFor( index));

            return prop.getDisplayName();
        } catch (NoSuchPropertyException ex) {
        } catch (InvalidPropertyNameException ex) {
        }

        return "";
    }
}

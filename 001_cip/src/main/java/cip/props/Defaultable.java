package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The default value of a property. A property stores the class of its default value after its
 * attributes (see Property.writeProperty), so the default can be rebuilt by class name.
 */
public interface Defaultable {

    /** @return the default value, or null if there is none. */
    public Object getDefaultValue();

    /** Sets the property back to its default value. */
    public void resetToDefault();

    /** Sets the default value; properties with a fixed default keep theirs. */
    public default void setDefaultValue(Object defaultValue) {
    }

    /** Writes the class name of the default value. */
    public default void writeDefaultValue(DataOutput out) throws IOException {
        out.writeUTF(getDefaultValue().getClass().getName());
    }

    /** Reads what writeDefaultValue wrote; a fixed default needs nothing from it. */
    public default void readDefaultValue(DataInput in) throws IOException {
        in.readUTF();
    }
}

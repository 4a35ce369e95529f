/*
 * Restricts a string property to a list of allowed values. setValue accepts a value only when it
 * equals one entry, and setAllowedValues resets the current value to the first entry when the new
 * list lacks it. Both the value and the allowed list are saved, with the list after the parent's
 * fields.
 */
package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A string property whose value is restricted to a set of
 * allowed values.
 */
public class StringMatchProperty extends StringProperty {
    private String allowedValues[] = new String[0];

    /***************************************************************************
     * Null constructor for serialization.
     */

    public StringMatchProperty() {
        super();
    }

    public StringMatchProperty(String value, String allowedValues[]) {
        super(value);
        this.allowedValues = allowedValues;
    }

    /***************************************************************************
     * Sets the value of the property if it is one of the allowed values.
     * 
     * @param value
     *          new String value of property
     */

    @Override
    public final boolean setValue(String value) {
        // Returns false and leaves the value unchanged when nothing matches, for example "x"
        // against {"on","off"}; with an empty list every value is refused.
        for (int i = 0; i < allowedValues.length; i++) {
            if (allowedValues[i].equals(value)) {
                return super.setValue(value);
            }

        }
        return false;
    }

    public final void setAllowedValues(String[] allowedValues) {
        boolean validValue = false;
        for (int i = 0; i < allowedValues.length; i++) {
            if (allowedValues[i].equals(this.getValue())) {
                validValue = true;
                break;
            }
        }
        // The new list is stored before the fallback call, so setValue below finds
        // allowedValues[0] allowed and accepts it.
        this.allowedValues = allowedValues;
        if (validValue == false) {
            if (TraceDefaults.isEnabled(LogLevel.ERROR)) {
                TraceDefaults.auxService.
                   	error(getClass().getName(),
                		"?",
                      	"Set allowed values for " + this.getName()
                       	+ " did not include the current value of \""
                       	+ this.getValue() 
                       	+ "\".  Defaulting to \""
                       	+ allowedValues[0]
                       	+ "\".");
            }
                this.setValue(allowedValues[0]);
        }
    }

    public final String[] getAllowedValues() {
        return allowedValues;
    }

    @Override
    public void readAttributes(DataInput in) throws IOException {
        super.readAttributes(in);
        final int len = in.readInt();
        String sa[] = new String[len];
        for (int i = 0; i < len; i++) {
            sa[i] = in.readUTF();
        }
        // Read in the order writeAttributes writes: parent fields, count, then each string; the
        // list is assigned without the current-value check.
        allowedValues = sa;
    }

    @Override
    public void writeAttributes(DataOutput out) throws IOException {
        super.writeAttributes(out);
        int len = allowedValues.length;
        out.writeInt(len);
        for (int i = 0; i < len; i++) {
            out.writeUTF(allowedValues[i]);
        }
    }

    @Override
    public int getClassVersion() {
        // Reports a version one above StringProperty's; the manager adds this into each property's
        // version when the property is added.
        return super.getClassVersion()+1;
    }

}

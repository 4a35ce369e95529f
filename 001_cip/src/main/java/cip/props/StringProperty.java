package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing a String. */
public class StringProperty extends Property {

    /**
     * Resetting restores the default value: the value the property was created with, unless the
     * property manager was given another default.
     */
    Defaultable defaultable = new MyDefaultableImpl();

    /** Creates a StringProperty with a given value; null becomes "".
     * @param value the value to set.
     */
    public StringProperty( String value ) {
        super( value != null ? value : "" );
        ((MyDefaultableImpl)defaultable).defaultValue = getPersistentValue();
    }

    public StringProperty() {
        this( "" );
    }

    /** Sets the persistent value; null becomes "".
     * @param value the value to set.
     * @return false if the validator refused the value.
     */
    public boolean setValue( String value ) {
        return setPersistentValue( value != null ? value : "" );
    }

    /** Returns the value of the property, never null. */
    public final String getValue() {
        return (String)getPersistentValue();
    }

    public void readAttributes( DataInput in ) throws IOException {
        setPersistentValue( in.readUTF(), false );
    }

    public void writeAttributes( DataOutput out ) throws IOException {
        out.writeUTF( getValue() );
    }

    public String toString() {
        return getValue();
    }

    public void fromString( String arg ) {
        if( arg == null ) {
            throw new PropertyFormatException( "argument is null" );
        }
        setValue( arg );
    }

    public Defaultable getDefaultableIF() {
        return defaultable;
    }

    public int getClassVersion() {
        return 1;
    }

    class MyDefaultableImpl implements Defaultable {
        Object defaultValue;

        public void resetToDefault() {
            setValue( (String)defaultValue );
        }
        public Object getDefaultValue() {
            return defaultValue;
        }
        public void setDefaultValue( Object value ) {
            if( value instanceof String ) {
                defaultValue = value;
            }
        }
    }
}

package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing a byte. */
public class ByteProperty extends Property {

    /**
     * Resetting restores the default value: the value the property was created with, unless the
     * property manager was given another default.
     */
    Defaultable defaultable = new MyDefaultableImpl();

    /** Creates a ByteProperty with a given value.
     * @param value the value to set.
     */
    public ByteProperty( byte value ) {
        super( new Byte( value ) );
        ((MyDefaultableImpl)defaultable).defaultValue = getPersistentValue();
    }

    public ByteProperty() {
        this( (byte)0 );
    }

    /** Sets the persistent value.
     * @param value the value to set.
     * @return false if the validator refused the value.
     */
    public boolean setValue( byte value ) {
        return setPersistentValue( new Byte( value ) );
    }

    /** Returns the value of the property. */
    public final byte getValue() {
        return ((Byte)getPersistentValue()).byteValue();
    }

    public void readAttributes( DataInput in ) throws IOException {
        setPersistentValue( new Byte( in.readByte() ), false );
    }

    public void writeAttributes( DataOutput out ) throws IOException {
        out.writeByte( getValue() );
    }

    public String toString() {
        return String.valueOf( getPersistentValue() );
    }

    /**
     * Parses the string form; a string that does not parse throws PropertyFormatException and
     * leaves the value unchanged.
     */
    public void fromString( String arg ) {
        try {
            setValue( Byte.parseByte( arg.trim() ) );
        }
        catch( NumberFormatException e ) {
            throw new PropertyFormatException( "invalid value \"" + arg + "\"" );
        }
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
            setPersistentValue( defaultValue );
        }
        public Object getDefaultValue() {
            return defaultValue;
        }
        public void setDefaultValue( Object value ) {
            if( value instanceof Byte ) {
                defaultValue = value;
            }
        }
    }
}

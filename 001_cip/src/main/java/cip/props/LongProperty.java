package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing a long. */
public class LongProperty extends Property {

    /**
     * Resetting restores the default value: the value the property was created with, unless the
     * property manager was given another default.
     */
    Defaultable defaultable = new MyDefaultableImpl();

    /** Creates a LongProperty with a given value.
     * @param value the value to set.
     */
    public LongProperty( long value ) {
        super( new Long( value ) );
        ((MyDefaultableImpl)defaultable).defaultValue = getPersistentValue();
    }

    public LongProperty() {
        this( 0L );
    }

    /** Sets the persistent value.
     * @param value the value to set.
     * @return false if the validator refused the value.
     */
    public boolean setValue( long value ) {
        return setPersistentValue( new Long( value ) );
    }

    /** Returns the value of the property. */
    public final long getValue() {
        return ((Long)getPersistentValue()).longValue();
    }

    public void readAttributes( DataInput in ) throws IOException {
        setPersistentValue( new Long( in.readLong() ), false );
    }

    public void writeAttributes( DataOutput out ) throws IOException {
        out.writeLong( getValue() );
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
            setValue( Long.parseLong( arg.trim() ) );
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
            if( value instanceof Long ) {
                defaultValue = value;
            }
        }
    }
}

package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing an int. */
public class IntegerProperty extends Property {

    /**
     * Resetting restores the default value: the value the property was created with, unless the
     * property manager was given another default.
     */
    Defaultable defaultable = new MyDefaultableImpl();

    /** Creates a IntegerProperty with a given value.
     * @param value the value to set.
     */
    public IntegerProperty( int value ) {
        super( new Integer( value ) );
        ((MyDefaultableImpl)defaultable).defaultValue = getPersistentValue();
    }

    public IntegerProperty() {
        this( 0 );
    }

    /** Sets the persistent value.
     * @param value the value to set.
     * @return false if the validator refused the value.
     */
    public boolean setValue( int value ) {
        return setPersistentValue( new Integer( value ) );
    }

    /** Returns the value of the property. */
    public final int getValue() {
        return ((Integer)getPersistentValue()).intValue();
    }

    public void readAttributes( DataInput in ) throws IOException {
        setPersistentValue( new Integer( in.readInt() ), false );
    }

    public void writeAttributes( DataOutput out ) throws IOException {
        out.writeInt( getValue() );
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
            setValue( Integer.parseInt( arg.trim() ) );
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
            if( value instanceof Integer ) {
                defaultValue = value;
            }
        }
    }
}

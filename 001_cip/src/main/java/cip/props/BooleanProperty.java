package cip.props;

import cip.localization.Phrases;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing a boolean. */
public class BooleanProperty extends Property {

    /**
     * Resetting restores false, which matches the no-arg constructor.
     */
    Defaultable defaultable = new MyDefaultableImpl();

    /** Creates a BooleanProperty with a given value.
     * @param value the value to set.
     *
     */
    public BooleanProperty( boolean value ) {
        super(new Boolean( value ) );
    }

    public BooleanProperty() {
        this( false );
    }

    /** Sets the persistent value.
     * @param value the value to set.
     *
     */
    public final void setValue( boolean value ) {
        setPersistentValue( new Boolean( value ) );
    }

    /** Toggles a provisional value from true to false and vice versa. */
    public final void toggleProvisionalValue() {
        // Starts from the persistent value, but a pending provisional value takes precedence.
        // Repeated calls therefore keep flipping the provisional value and never touch the
        // persistent one.
        boolean prov = getValue();

        Provisional provIF = getProvisionalIF();
        if( provIF.hasProvisionalValue() ) {
            prov = ((Boolean)provIF.getProvisionalValue()).booleanValue();
        }
        if( prov ) {
            provIF.setProvisionalValue( new Boolean( false ) );
        }
        else {
            provIF.setProvisionalValue( new Boolean( true ) );
        }
    }
    
    /** Toggles the persistent value from true to false and vice versa. */
    public final void toggleValue() {
        if( getValue() ) {
            setValue(false);
        }
        else {
            setValue(true);
        }
    }

    /** Returns the value of the property.
     * @return a boolean representing the value of the property.
     */
    public final boolean getValue() {
        // Relies on the persistent value always being a Boolean. Every constructor and setter here
        // stores one.
        return (boolean) ((Boolean)getPersistentValue()).booleanValue();
    }

    final public void readAttributes( DataInput in ) throws IOException {
        // Uses the two-argument setter, unlike setValue. The stream holds exactly one boolean,
        // matching writeAttributes, so the stored form round-trips.
        setPersistentValue( new Boolean( in.readBoolean() ), false );
    }

    final public void writeAttributes( DataOutput out ) throws IOException {
        out.writeBoolean(getValue());
    }

    final public String toString() {
        return String.valueOf( getPersistentValue() );
    }

    final public String toLocalizedString()
    {
        return getValue() ?
        Phrases.getPhrase( 583 ) :
        Phrases.getPhrase( 584 );
    }

    /**
     * Accepts only the exact, case-sensitive strings "true" and "false". Null or any other text
     * throws PropertyFormatException and leaves the value unchanged.
     */
    final public void fromString( String arg ) {
        String errMsg = null;
        boolean value = false;
        if ( arg == null ) {
            errMsg = "argument is null";
        }
        else {
            if( arg.equals( "true" ) ) {
                value = true;
            }
            else if( arg.equals( "false" ) ) {
                value = false;
            }
            else {
                errMsg = "invalid boolean value \"" + arg + "\"";
            }
        }

        if( errMsg != null ) {
            throw new PropertyFormatException( errMsg );
        }
        setValue( value );
    }

    public Defaultable getDefaultableIF() {
        return defaultable;
    }

    public int getClassVersion() {
        return 1;
    }

    class MyDefaultableImpl implements Defaultable {
        public void resetToDefault() {
            setValue( false );
        }
        public Property getDefaultValue() {
            return new BooleanProperty( false );
        }
    }
}

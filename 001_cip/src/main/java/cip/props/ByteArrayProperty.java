package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An object structure containing a byte array. */
public class ByteArrayProperty extends Property {

    /** Creates a ByteArrayProperty with a given value; null becomes an empty array.
     * @param value the value to set.
     */
    public ByteArrayProperty( byte[] value ) {
        super( value != null ? value : new byte[0] );
    }

    public ByteArrayProperty() {
        this( null );
    }

    /** Sets the persistent value; null becomes an empty array.
     * @return false if the validator refused the value.
     */
    public boolean setValue( byte[] value ) {
        return setPersistentValue( value != null ? value : new byte[0] );
    }

    /**
     * Returns the array itself, so changes made through it need setPropertyChanged to be seen.
     */
    public final byte[] getValue() {
        return (byte[])getPersistentValue();
    }

    /** The format is an int count followed by the bytes. */
    public void readAttributes( DataInput in ) throws IOException {
        byte[] b = new byte[in.readInt()];
        if( b.length > 0 ) {
            in.readFully( b );
        }
        setPersistentValue( b, false );
    }

    public void writeAttributes( DataOutput out ) throws IOException {
        byte[] b = getValue();
        out.writeInt( b.length );
        if( b.length > 0 ) {
            out.write( b );
        }
    }

    /** Hex digits, two per byte, e.g. {0x0a, 0xff} gives "0aff". */
    public String toString() {
        byte[] b = getValue();
        StringBuffer sb = new StringBuffer( b.length * 2 );
        for( int i = 0; i < b.length; i++ ) {
            sb.append( Character.forDigit( (b[i] >> 4) & 0xf, 16 ) );
            sb.append( Character.forDigit( b[i] & 0xf, 16 ) );
        }
        return sb.toString();
    }

    /** Reads the form that toString writes. */
    public void fromString( String arg ) {
        if( arg == null || arg.length() % 2 != 0 ) {
            throw new PropertyFormatException( "invalid byte array \"" + arg + "\"" );
        }
        byte[] b = new byte[arg.length() / 2];
        for( int i = 0; i < b.length; i++ ) {
            int hi = Character.digit( arg.charAt( 2 * i ), 16 );
            int lo = Character.digit( arg.charAt( 2 * i + 1 ), 16 );
            if( hi < 0 || lo < 0 ) {
                throw new PropertyFormatException( "invalid byte array \"" + arg + "\"" );
            }
            b[i] = (byte)((hi << 4) | lo);
        }
        setValue( b );
    }

    public int getClassVersion() {
        return 1;
    }
}

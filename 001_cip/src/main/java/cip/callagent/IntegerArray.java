/*
 * Wraps an Integer array and compares two wrappers element by element.
 */
package cip.callagent;

public final class IntegerArray
{
    public final Integer[] values;

    IntegerArray( Integer[] values)
        { this.values = values;}

    @Override
    public boolean equals( Object o)
        {
        // Example: [1, 2] equals [1, 2], while [1, 2] and [1] differ by length. A null element in
        // this array throws NullPointerException when compared.
        if ( o instanceof IntegerArray)
            {
            Integer[] otherValues = ((IntegerArray) o).values;
            
            if ( this.values.length == otherValues.length)
                {
                for ( int i = 0; i < this.values.length; i++)
                    {
                    if ( ! this.values[ i].equals( otherValues[ i]))
                        { return false;}
                    }
                return true;
                }
            }
        return false;
        }

    @Override
    public int hashCode()
        { return java.util.Arrays.hashCode( this.values);}
}

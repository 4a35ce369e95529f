/*
 * Stores an int in a ValueHolder by boxing it as an Integer and unboxing the result of
 * consumeValue in getValue2.
 */
package cip.pool;

public final class IntHolder extends ValueHolder {
    public IntHolder() { 
        this(0);
    }
    
    public IntHolder(int value) { 
        setValue(value); 
    }

    public void setValue(int value) { 
        setValue(new Integer(value)); 
    }

    public int getValue2() { 
        return ((Integer) consumeValue()).intValue(); 
    }
}

/*
 * Wraps a fixed string, exposed by both the final getter and toString.
 */
package cip.pool;

public class StringValue2 extends Identifiable {
    private String value;
    
    public StringValue2(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return value;
    }
    
    /**
     * string representation of the object
     */
    public String toString() {
        // Returns null when the object was constructed with null.
        return value;
    }
}

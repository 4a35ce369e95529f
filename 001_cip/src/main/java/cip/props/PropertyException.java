package cip.props;

/**
 * Base of the exceptions that the property manager and the properties throw.
 * Unchecked: callers catch it only where a property may be missing or malformed.
 */
public class PropertyException extends RuntimeException {

    public PropertyException(String message) {
        super(message);
    }
}

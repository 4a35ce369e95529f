package cip.props;

/**
 * The stored version of a property differs from the version of its class.
 */
public class PropertyVersionException extends PropertyException {

    public PropertyVersionException(String message) {
        super(message);
    }
}

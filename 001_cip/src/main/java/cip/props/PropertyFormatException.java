package cip.props;

/**
 * A string could not be turned into the value of the property.
 */
public class PropertyFormatException extends PropertyException {

    public PropertyFormatException(String message) {
        super(message);
    }
}

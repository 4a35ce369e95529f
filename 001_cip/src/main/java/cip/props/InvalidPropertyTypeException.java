package cip.props;

/**
 * The property is of a type that does not allow the operation (e.g. a native property cannot be removed).
 */
public class InvalidPropertyTypeException extends PropertyException {

    public InvalidPropertyTypeException(String message) {
        super(message);
    }
}

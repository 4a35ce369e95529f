package cip.props;

/**
 * No property has the name asked for.
 */
public class NoSuchPropertyException extends PropertyException {

    public NoSuchPropertyException(String message) {
        super(message);
    }
}

package cip.props;

/**
 * The property name is empty, malformed or already taken.
 */
public class InvalidPropertyNameException extends PropertyException {

    public InvalidPropertyNameException(String message) {
        super(message);
    }
}

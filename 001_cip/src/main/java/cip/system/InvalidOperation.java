package cip.system;

/**
 * Thrown when a service is asked for an operation that it cannot carry out in its current state.
 */
public class InvalidOperation extends RuntimeException {

    public InvalidOperation() {
        super();
    }

    public InvalidOperation(String message) {
        super(message);
    }
}

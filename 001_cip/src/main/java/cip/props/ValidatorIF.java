package cip.props;

/**
 * Decides whether a new value may be set on a property.
 */
public interface ValidatorIF {

    public boolean isValid(Property prop, Object newValue);
}

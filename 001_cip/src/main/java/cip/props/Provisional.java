package cip.props;

/**
 * A value held beside the persistent value of a property until it is committed to the property
 * or reverted (dropped).
 */
public interface Provisional {

    /** @return true if the value passed the property's validator and was taken. */
    public boolean setProvisionalValue(Object value);

    public Object getProvisionalValue();

    public boolean hasProvisionalValue();

    /** Makes the provisional value the property's value and commits the property. */
    public void commitProvisionalValue();

    /** Drops the provisional value. */
    public void revertProvisionalValue();
}

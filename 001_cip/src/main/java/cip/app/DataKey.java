package cip.app;

/**
 * The key under which a piece of shared component data is stored.
 */
public class DataKey extends NamedState {

    protected DataKey(String name) {
        super(name);
    }
}

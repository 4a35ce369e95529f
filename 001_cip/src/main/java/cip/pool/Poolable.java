package cip.pool;

/**
 * Marker interface.
 */
public interface Poolable {
}

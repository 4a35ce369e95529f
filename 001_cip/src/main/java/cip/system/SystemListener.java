package cip.system;

/**
 * Marker interface for system listeners.
 */
public interface SystemListener {

}

package cip.system;

/**
 * Marker interface for a SystemListener that is exposed as a service.
 */
public interface ServiceInterface extends SystemListener
{
}

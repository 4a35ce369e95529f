package cip.callagent;

/**
 * The limits of a session's configuration.
 */
public interface Limits
{
}

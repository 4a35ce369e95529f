package cip.callagent;

/**
 * The owner (doorman) of a session.
 */
public interface Owner
{
}

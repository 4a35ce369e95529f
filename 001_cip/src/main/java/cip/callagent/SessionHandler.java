package cip.callagent;

/**
 * A handler added to a session with SessionListener.addHandler.
 */
public interface SessionHandler
{
}

package cip.callagent;

/**
 * What a session is opened in (SessionListener.openSession).
 */
public interface SessionContext
{
}

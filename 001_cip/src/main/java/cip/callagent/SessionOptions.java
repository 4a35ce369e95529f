package cip.callagent;

/**
 * Options a session is opened with (SessionListener.openSession).
 */
public interface SessionOptions
{
}

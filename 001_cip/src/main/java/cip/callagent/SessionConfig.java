package cip.callagent;

/**
 * A session's configuration (SessionListener.configureSession).
 */
public interface SessionConfig
{
}

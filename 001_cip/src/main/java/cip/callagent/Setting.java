package cip.callagent;

/**
 * One filter or queue setting of a session's configuration.
 */
public interface Setting
{
}

package cip.callagent;

/**
 * The cause a call control gives with a call result (CallResultHandler).
 */
public interface CallCause
{
}

package cip.callagent;

/**
 * The detail a call control gives with a call result (CallResultHandler).
 */
public interface CallDetail
{
}

package cip.callagent;

/**
 * The handlers a call agent handler selects features from.
 */
public interface HandlerRegistry
{
}

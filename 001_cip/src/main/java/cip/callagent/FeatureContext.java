package cip.callagent;

/**
 * The context a feature is handled in by a call agent state.
 */
public interface FeatureContext
{
}

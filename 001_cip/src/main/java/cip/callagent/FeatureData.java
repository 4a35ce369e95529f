package cip.callagent;

/**
 * The data a feature is handled with by a call agent state.
 */
public interface FeatureData
{
}

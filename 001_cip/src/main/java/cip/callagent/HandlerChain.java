package cip.callagent;

/**
 * The chain of handlers a feature selection passes.
 */
public interface HandlerChain
{
}

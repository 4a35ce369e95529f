package cip.callagent;

/**
 * The view of an agent that ViewListener and CallEvents messages are about.
 */
public interface ViewHandle
{
}

package cip.callagent;

/**
 * How a terminal applies a configuration (TerminalControl.applyConfig).
 */
public interface RestartType
{
}

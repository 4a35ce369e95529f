package cip.callagent;

/**
 * What a LineList holds and looks up: a line of the call agent.
 */
abstract class LineBase
{
}

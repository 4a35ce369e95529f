package cip.callagent;

/**
 * One record an ItemSource lists.
 */
public interface ItemRecord
{
}

/*
 * The call agent as the call screen's overview sees it: overview listeners are added with
 * addEvent, and features (hook switch, line choice, digits) are handed over with setValue.
 */
package cip.callagent;

public interface CallLineAgent extends ItemListener
{
}

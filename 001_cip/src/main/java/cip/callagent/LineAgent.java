/*
 * The agent of one line, as the call screen's line model and the line mirror see it: they add a
 * LineListener endpoint to hear the line's events, and invoke line features with setValue.
 */
package cip.callagent;

public interface LineAgent extends CallStatusListener
{
    void addListener(LineListenerProxy listener);

    void removeListener(LineListenerProxy listener);
}

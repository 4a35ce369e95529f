/*
 * The call agent's receiver of a call control's reports (the CallAgentListener reports) and of
 * the status texts it wants shown. getCallControlStatusSink returns it; the call control adds
 * itself to it to receive the agent's requests.
 */
package cip.callagent;

public interface CallControlStatusSink extends CallAgentListener
{
    void addListener(CallAgentControl control);

    /** Show a status text for timeout seconds at the priority. */
    void showStatus(String text, int timeout, int priority);

    void showTimedStatus(String text, int timeout);

    /** The same, and a reset of the phone is pending while it shows. */
    void showStatusWithReset(String text, int timeout, int priority, int reset);

    void showPrompt(String text, int timeout, int priority);

    void clearStatus(int priority);
}

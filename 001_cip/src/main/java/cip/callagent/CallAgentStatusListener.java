/*
 * Line and application events the call agent passes to a call control through its management
 * sink (EccApi.addListener).
 */
package cip.callagent;

public interface CallAgentStatusListener
{
    /** The number of the last line the phone can show. */
    void availableLines(int number);

    /** Data an application on the phone sends to the far end of the call. */
    void deviceToUserData(CallHandle call, int applicationId, int transactionId, String data);
}

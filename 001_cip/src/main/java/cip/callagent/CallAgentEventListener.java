/*
 * Device events the call agent passes to a call control: the audio paths, the hook switch and
 * call preservation. The call control adds itself with CallAgentService.addListener.
 */
package cip.callagent;

public interface CallAgentEventListener
{
    void headSetStatus(boolean on);

    /** status is the code of the HookSwitchFeature now in effect. */
    void hookSwitchStatus(int status);

    void speakerEnableStatus(boolean enabled);

    void speakerStatus(boolean on);

    void callPreservationActive(boolean active);
}

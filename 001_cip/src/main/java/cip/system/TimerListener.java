/*
 * Timer callbacks delivered as pooled TimerEvent messages of TimerListenerFamily rather than as
 * ParameterizedMessage.
 */
package cip.system;

public interface TimerListener extends SystemListener {
    public static final MessageFamily family = new TimerListenerFamily();

    void timerFired(Timer2 timer);
    void timerCanceled(Timer2 timer);
}

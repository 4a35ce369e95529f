/*
 * Mutable, poolable timer message whose ID is the eventType that QueueHandle last wrote: 1 for
 * fired, 2 for canceled.
 */
package cip.system;

public final class TimerEvent extends Message  {
    Timer2 timer;
    short eventType;

    @Override
    public MessageFamily getFamily() {
       return TimerListener.family;
    }
    @Override
    public short getID() {
        return eventType;
    }
}

/*
 * Callback interface for call changes: hold, state, mute, active, index and enabled each arrive
 * through their own method.
 */
package cip.callagent;

public interface CallEventListener
{
    abstract public void onHoldChanged(boolean held);
    abstract public void onStateChanged(int state);
    abstract void onMuteChanged(boolean mute);
    abstract void onActiveChanged(boolean active);
    abstract public void onIndexChanged(int index);
    abstract void onEnabledChanged(boolean enabled);
}

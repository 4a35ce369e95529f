package cip.callagent;

import cip.system.SystemListener;

/**
 * Told when the ringer starts or stops a ring. The index is the ringing line's ring index.
 */
public interface RingListener extends SystemListener
{
    void onRingStart(int index);

    void onRingStop(int index);
}

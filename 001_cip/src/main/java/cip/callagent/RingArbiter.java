package cip.callagent;

import cip.system.ServiceInterface;

/**
 * Ring control by line number. A line's ring tone is looked up in the ring settings before
 * anything is queued for it.
 */
public interface RingArbiter extends ServiceInterface
{
    /**
     * Queues or updates the ring request for a line, then starts the ring
     * that should play next.
     *
     * @return 0 on success, -1 if no ring setting exists for the line
     */
    int startRing(int line, int mode, int priority);

    /**
     * Stops and removes the ring request for a line, or all queued requests
     * when line is 0, then starts the next queued ring.
     *
     * @return 0 on success, -1 if the line has no queued request
     */
    int stopRing(int line);
}

package cip.http;

/**
 * Simple class used for timing. Records when an activity was last touched.
 */
public class ActivityTimer {

    private long lastTouch;
    private boolean active;

    protected void clearActive() {
        active = false;
    }

    /**
     * Stores wall-clock milliseconds. The active flag is only ever cleared here.
     */
    protected void touch() {
        lastTouch = System.currentTimeMillis();
    }
}

package cip.app;

import cip.system.QueueHandle;
import cip.system.Timer2;

/**
 * One focus change waiting in the {@link FocusQueue}: the screen that loses focus, the screen
 * that gains it, the option passed to the losing application and the kind of change. While the
 * request runs, its timer is the deadline for the losing application to yield.
 */
final class FocusRequest {

    /** Time in milliseconds that a losing application gets to yield the focus. */
    static final long YIELD_TIMEOUT = 5000;

    private final ApplicationManager manager;
    private final ApplicationScreen loser;
    private final ApplicationScreen gainer;
    private final int option;
    private final FocusAction action;

    /** Set when the request runs. */
    private Timer2 timer;

    FocusRequest(ApplicationManager manager, ApplicationScreen loser, ApplicationScreen gainer,
            int option, FocusAction action) {
        this.manager = manager;
        this.loser = loser;
        this.gainer = gainer;
        this.option = option;
        this.action = action;
    }

    /**
     * Runs the request: starts its deadline on the given queue and has the manager move the focus.
     */
    void execute(QueueHandle queue) {
        timer = new Timer2(queue, YIELD_TIMEOUT, 1, this, "FocusRequest");
        manager.setFocusEnvironment(loser, gainer, option, action);
    }

    /** Answers the deadline timer, {@code null} before the request runs. */
    Timer2 getTimer() {
        return timer;
    }

    /**
     * Called when the losing application is asked to yield: the deadline is started again from
     * now.
     */
    void stopTimer() {
        if (timer != null && timer.isRunning()) {
            timer.restart(YIELD_TIMEOUT, 1);
        }
    }

    ApplicationScreen getLoser() {
        return loser;
    }

    public String toString() {
        return action + ": " + loser + " -> " + gainer;
    }
}

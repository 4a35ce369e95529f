/*
 * Fixed set of reasons passed to setPromptState. The private constructor means only the six
 * constants below exist, so reasons can be compared by identity, and toString returns the label
 * given at creation.
 */
package cip.app;

public class CloseReason {
    private String text;

    private CloseReason(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

    public static final CloseReason uriInactive =
        new CloseReason("URI INACTIVE");
    public static final CloseReason exitInactive =
        new CloseReason("EXIT INACTIVE");
    public static final CloseReason appKeyInactive =
        new CloseReason("APPLICATIONKEY INACTIVE");
    public static final CloseReason featureInactive =
        new CloseReason("FEATURE INACTIVE");
    public static final CloseReason active = new CloseReason("ACTIVE");
    public static final CloseReason dialFeatureInactive =
        new CloseReason("DIAL FEATURE INACTIVE");

    /* Reasons named by the applications that close themselves. */
    public static final CloseReason NORMAL = new CloseReason("NORMAL");
    public static final CloseReason DEFAULT = new CloseReason("DEFAULT");
    public static final CloseReason DONE = new CloseReason("DONE");
    public static final CloseReason USER = new CloseReason("USER");
    public static final CloseReason USER_EXIT = new CloseReason("USER EXIT");
    public static final CloseReason USER_CHANGED = new CloseReason("USER CHANGED");
    public static final CloseReason CANCELLED = new CloseReason("CANCELLED");
    public static final CloseReason CLOSE_REQUEST = new CloseReason("CLOSE REQUEST");
    public static final CloseReason REQUESTED = new CloseReason("REQUESTED");
    public static final CloseReason FOCUS_LOST = new CloseReason("FOCUS LOST");
    public static final CloseReason FEATURE_KEY = new CloseReason("FEATURE KEY");
    public static final CloseReason SYSTEM = new CloseReason("SYSTEM");
    public static final CloseReason TIMEOUT = new CloseReason("TIMEOUT");
    public static final CloseReason AFTER_NOTICE = new CloseReason("AFTER NOTICE");
    public static final CloseReason PUSH_COMPLETED = new CloseReason("PUSH COMPLETED");
    public static final CloseReason CALL_ENDED = new CloseReason("CALL ENDED");
    public static final CloseReason VOICEMAIL = new CloseReason("VOICEMAIL");
    public static final CloseReason OPEN_VOICEMAIL = new CloseReason("OPEN VOICEMAIL");
}

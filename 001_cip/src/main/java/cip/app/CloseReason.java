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
}

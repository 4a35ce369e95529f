package cip.app;

/**
 * The kind of a focus change requested from the application manager.
 */
final class FocusAction {

    private final String name;

    private FocusAction(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    static final FocusAction RAISE = new FocusAction("RAISE");
    static final FocusAction LOWER = new FocusAction("LOWER");
    static final FocusAction LOWER_FULLY = new FocusAction("LOWER FULLY");
    static final FocusAction CLOSE = new FocusAction("CLOSE");
}

package cip.app;

/**
 * What a key action on an application key asks of the application.
 */
public final class SelectionResult extends NamedState {

    private SelectionResult(String name) {
        super(name);
    }

    public static final SelectionResult SELECT = new SelectionResult("SELECT");
    public static final SelectionResult BACK = new SelectionResult("BACK");
    public static final SelectionResult HELP = new SelectionResult("HELP");
    public static final SelectionResult CLOSE = new SelectionResult("CLOSE");
}

/*
 * AppDescriptor named after a NavigationFeatures button; it keeps the button and is disabled
 * straight after construction.
 */
package cip.app;

public class SoftKeyAlert extends AppDescriptor {

    private final NavigationFeatures button;

    public SoftKeyAlert(NavigationFeatures button) {
        super(button.toString(), true, 0, null);
        this.button = button;
        setEnabled(false);
    }

    public NavigationFeatures getButton() {
        return button;
    }
}

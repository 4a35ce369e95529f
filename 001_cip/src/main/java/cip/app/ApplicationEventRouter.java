package cip.app;

/**
 * Receives the focus callbacks and feature events queued for an application and hands them to
 * the application's hooks.
 */
final class ApplicationEventRouter implements ApplicationDescriptor, ContextSettings {

    private final Application application;

    ApplicationEventRouter(Application application) {
        this.application = application;
    }

    /** The screen is about to get focus. */
    public void open(ApplicationScreen context) {
        application.gettingFocus(context);
    }

    /** The screen has got focus. */
    public void close(ApplicationScreen context) {
        application.gotFocus(context);
    }

    /** The screen is to lose focus; the option is the focus request option. */
    public void setIndex(ApplicationScreen context, int index) {
        application.lostFocus(context, index);
    }

    /** The screen did not get focus after all. */
    public void select(ApplicationScreen context) {
        application.noGotFocus(context);
    }

    /** The screen has been minimized. */
    public void remove(ApplicationScreen context) {
        application.minimized(context);
    }

    /** A feature of the application has been invoked. */
    public void setValue(AppEvent event, int value) {
        application.onItemSelected(event, value);
    }
}
